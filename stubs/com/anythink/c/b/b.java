// Stand-in for the ad SDK's rewarded video listener.
package com.anythink.c.b;

import com.anythink.core.b.l;

public interface b {
    void a();                                        // loaded

    void a(l error);                                 // load failed

    void a(com.anythink.core.b.a_2 info);            // video start

    void b(com.anythink.core.b.a_2 info);            // video end

    void c(com.anythink.core.b.a_2 info);            // closed

    void d(com.anythink.core.b.a_2 info);            // clicked

    void e(com.anythink.core.b.a_2 info);            // reward

    void a(l error, com.anythink.core.b.a_2 info);   // play failed
}
