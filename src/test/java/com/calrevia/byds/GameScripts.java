/*
 * Lists the messages logged under the bridge's tag, in log order, after the GL thread has worked
 * through what was queued before the call.
 */
package com.calrevia.byds;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What the game was told: the scripts the engine stand-in logged, once the GL queue has run.
 */
public final class GameScripts {
    private GameScripts() {
    }

    public static List<String> all() throws InterruptedException {
        CountDownLatch drained = new CountDownLatch(1);
        Cocos2dxHelper.runOnGLThread(drained::countDown);
        // The wait gives up after five seconds without failing, so a stuck queue shows up as
        // missing scripts.
        drained.await(5, TimeUnit.SECONDS);
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }
}
