/*
 * Asks JBYWxHelper for an image share and a web share without building AppActivity first, and
 * checks that no activity start was recorded, so neither share reached WeChat.
 */
package com.calrevia.byds.wxapi;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import cn.zalleLia.classes.JBYWxHelper;
import cn.zalleLia.classes.util.Base64Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Shares asked for before the launcher set WeChat up: a sandbox of its own, where WxHelper has no API yet. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.lib.libwxlogin"})
public class WeChatBeforeStartTest {

    @Test
    public void sharesWithoutTheApiSendNothing() {
        // pngDataUrl from WeChatTest gives a 400 by 200 PNG data URL, decoded here into the bitmap
        // that is shared.
        JBYWxHelper.getInstance().wxShareImage("0", Base64Util.stringToBitmap(WeChatTest.pngDataUrl(400, 200)));
        JBYWxHelper.getInstance().wxShareWeb("1", "https://game.example/share", Base64Util.stringToBitmap(WeChatTest.pngDataUrl(400, 200)), "title", "desc");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
