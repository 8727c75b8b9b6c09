/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper (the engine is not part of this project).
 * Only runOnGLThread is provided: one single-threaded queue stands in for the GL thread.
 */
package org.cocos2dx.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxHelper {
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Runs the runnable on the GL-thread queue, after everything queued before it.
     */
    public static void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }
}
