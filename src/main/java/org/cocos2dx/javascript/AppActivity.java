/*
 * Builds an empty RelativeLayout as the screen and hands it, with the activity, to one AdClass
 * that it then starts. The static methods forward to that instance, so they need onCreate to have
 * run first, and a later onCreate replaces the instance they reach.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import java.util.Map;

public class AppActivity extends Activity {
    private static final String TAG = "AppActivity";
    private static AdClass adClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);
        adClass = new AdClass(this, layout);
        adClass.initAd(false);
    }

    /**
     * Only logs: event "x" with params {a=1} gives "event x {a=1}", and null params give "event
     * x".
     */
    public void recoreEvent(String event, Map<String, String> params) {
        Log.i(TAG, "event " + event + (params == null ? "" : " " + params));
    }

    // Called by the game's scripts through the engine's bridge.
    public static void loadBanner() {
        adClass.loadBanner();
    }

    public static void hideBanner() {
        adClass.hideBanner();
    }

    public static void removeBanner() {
        adClass.removeBanner();
    }

    public static void showVideo(int callIndex) {
        adClass.showVideo(callIndex);
    }

    public static void showVideo_(int callIndex) {
        adClass.showVideo_(callIndex);
    }
}
