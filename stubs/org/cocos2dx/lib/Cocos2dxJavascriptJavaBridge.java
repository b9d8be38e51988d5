// Stand-in for the game engine's script bridge: there is no script engine here, so the script is logged.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        // Cocos2d-x instead evaluates the script in its JavaScript engine.
        Log.i("Cocos2dxJavascriptJavaBridge", script);
    }
}
