// Stand-in for the game engine's helper: there is no engine thread here, so the runnable runs at once.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable runnable) {
        // Cocos2d-x instead queues it for the GL thread.
        runnable.run();
    }
}
