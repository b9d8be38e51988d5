// Stand-in for the ad SDK's banner view: no ad service here, a load always succeeds with a plain grey banner.
package com.anythink.a.b;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class b extends FrameLayout {
    private a_2 listener;

    public b(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
    }

    /**
     * Ignores the id; the real view loads ads for it.
     */
    public void setPlacementId(String placementId) {
    }

    public void setBannerAdListener(a_2 listener) {
        this.listener = listener;
    }

    // load
    public void a() {
        listener.a();
    }

    // destroy
    public void b() {
        listener = null;
    }
}
