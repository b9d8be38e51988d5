// Stand-in for the ad SDK's interstitial listener.
package com.anythink.b.b;

import com.anythink.core.b.l;

public interface b {
    void a();                                // loaded

    void a(l error);                         // load failed

    void a(com.anythink.core.b.a_2 info);    // clicked

    void b(com.anythink.core.b.a_2 info);    // video end

    void c(com.anythink.core.b.a_2 info);    // closed

    void b(l error);                         // video error

    void d(com.anythink.core.b.a_2 info);    // video start

    void e(com.anythink.core.b.a_2 info);    // shown
}
