// Stand-in for the ad SDK's banner listener.
package com.anythink.a.b;

import com.anythink.core.b.l;

public interface a_2 {
    void a();                                // loaded

    void a(l error);                         // load failed

    void b(l error);                         // auto refresh failed

    void a(com.anythink.core.b.a_2 info);    // shown

    void b(com.anythink.core.b.a_2 info);    // clicked

    void c(com.anythink.core.b.a_2 info);    // closed

    void d(com.anythink.core.b.a_2 info);    // refreshed
}
