// Stand-in for the ad SDK's interstitial: no ad service here, a load always succeeds and a show runs a whole showing.
package com.anythink.b.b;

import android.app.Activity;
import android.content.Context;

public class a_2 {
    private b listener;
    private boolean ready;

    public a_2(Context context, String placementId) {
    }

    public void a(b listener) {
        this.listener = listener;
    }

    // load
    public void a() {
        ready = true;
        listener.a();
    }

    // ready
    public boolean b() {
        return ready;
    }

    // show
    public void a(Activity activity) {
        ready = false;
        com.anythink.core.b.a_2 info = new com.anythink.core.b.a_2();
        // All callbacks fire before returning; the real SDK reports them during playback.
        listener.e(info);
        listener.d(info);
        listener.b(info);
        listener.c(info);
    }
}
