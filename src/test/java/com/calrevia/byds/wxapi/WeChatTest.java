/*
 * Drives WeChat login and sharing through the WeChat OpenSDK under Robolectric, with AppActivity
 * built before each test. installWeChat registers a package that passes the SDK's signature check.
 * Requests leave as started activities, which sentToWeChat picks out and the tests turn back into
 * SDK requests. answer sends a response through the SDK's channel and creates WXEntryActivity from
 * the intent that produces, so login results reach callback and are recorded in results, while
 * share results reach the game and are read through GameScripts.all. Tests that expect WeChat must
 * call installWeChat before logging in or sharing.
 */
package com.calrevia.byds.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import cn.zalleLia.classes.JBYWxHelper;
import cn.zalleLia.classes.util.Base64Util;

import com.calrevia.byds.AppActivity;
import com.calrevia.byds.GameScripts;
import com.lib.libwxlogin.Constants;
import com.lib.libwxlogin.WxHelper;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Real bitmaps: scaling to the same size hands back the same one, as on a device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatTest {
    /**
     * Each callback call is recorded as "success " or "fail " followed by its text, so tests
     * compare the whole sequence, which stays empty when nothing was reported.
     */
    private final List<String> results = new ArrayList<>();
    private final WxHelper.WXLoginCallback callback = new WxHelper.WXLoginCallback() {
        @Override
        public void onSuccess(String result) {
            results.add("success " + result);
        }

        @Override
        public void onFail(String reason) {
            results.add("fail " + reason);
        }
    };
    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void loginSendsAuthRequestAndHandsTheCodeToTheCallback() throws Exception {
        installWeChat();
        WxHelper.getInstance().loginWX(callback);
        // Idling the main looper runs what the login call posted there before the test looks for
        // its request or its result.
        shadowOf(Looper.getMainLooper()).idle();

        SendAuth.Req req = new SendAuth.Req(sentToWeChat().getExtras());
        // The request carries the state "123"; an answer with another state, as in the last test,
        // gives no result.
        assertEquals("123", req.state);
        answer(authResp(BaseResp.ErrCode.ERR_OK, "123"));
        // On success the callback gets JSON with the code from the answer and Constants.APP_ID
        // under "message".
        assertEquals(List.of("success {\"code\":\"AUTH-CODE\",\"message\":\"" + Constants.APP_ID + "\"}"), results);
    }

    @Test
    public void sharesGoToSessionOrTimelineWithThumbnailAndSuccessReachesTheGame() throws Exception {
        installWeChat();
        JBYWxHelper.getInstance().wxShareImage("0", Base64Util.stringToBitmap(pngDataUrl(400, 200)));
        SendMessageToWX.Req image = new SendMessageToWX.Req(sentToWeChat().getExtras());
        // The image share, called with "0", targets the chat session; the web share below, called
        // with "1", targets the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, image.scene);
        assertTrue(image.message.thumbData.length > 0);
        // Already thumbnail-sized: scaling gives back the same bitmap.
        JBYWxHelper.getInstance().wxShareImage("0", Base64Util.stringToBitmap(pngDataUrl(100, 100)));
        assertTrue(new SendMessageToWX.Req(sentToWeChat().getExtras()).message.thumbData.length > 0);

        JBYWxHelper.getInstance().wxShareWeb("1", "https://game.example/share", Base64Util.stringToBitmap(pngDataUrl(400, 200)), "title", "desc");
        SendMessageToWX.Req web = new SendMessageToWX.Req(sentToWeChat().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, web.scene);
        assertTrue(web.message.thumbData.length > 0);

        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        answer(shared);
        // Three shares and one successful answer give the game exactly one script,
        // weShareCallbackChat with '0'.
        assertEquals(List.of("weShareCallbackChat('0');"), GameScripts.all());
    }

    @Test
    public void loginWithoutWeChatFails() {
        WxHelper.getInstance().loginWX(callback);
        shadowOf(Looper.getMainLooper()).idle();
        // With no WeChat package installed, loginWX reports failure through onFail with this
        // message and never succeeds.
        assertEquals(List.of("fail 微信未安装或API未初始化"), results);
    }

    @Test
    public void otherStateCancelledAuthAndFailedShareGiveNoResult() throws Exception {
        installWeChat();
        WxHelper.getInstance().loginWX(callback);
        shadowOf(Looper.getMainLooper()).idle();
        // None of these three answers may reach the callback or the game: an OK with the wrong
        // state, a cancel with the right state, and a failed share.
        answer(authResp(BaseResp.ErrCode.ERR_OK, "456"));
        answer(authResp(BaseResp.ErrCode.ERR_USER_CANCEL, "123"));
        SendMessageToWX.Resp failed = new SendMessageToWX.Resp();
        failed.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        answer(failed);

        assertTrue(results.isEmpty());
        assertTrue(GameScripts.all().isEmpty());
    }

    /** A WeChat package signed with the certificate that the SDK checks. */
    private void installWeChat() throws Exception {
        // The certificate is read by reflection from the SDK's private static field, so the
        // package carries whatever signature the SDK compares against.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    private Intent sentToWeChat() {
        Intent intent;
        // Recorded starts are taken in order and dropped until one goes to com.tencent.mm, so each
        // call returns the next WeChat request; if none was started, getNextStartedActivity gives
        // null and the loop throws.
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (!"com.tencent.mm".equals(intent.getComponent().getPackageName()));
        return intent;
    }

    private static SendAuth.Resp authResp(int errCode, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "AUTH-CODE";
        resp.state = state;
        return resp;
    }

    /** WeChat's answer, sent through the SDK's own channel to this app's WXEntryActivity. */
    private void answer(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + Constants.APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // Robolectric only records the start that send makes, so the test creates WXEntryActivity
        // from that intent itself, and only create runs.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).create();
    }

    static String pngDataUrl(int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A new ARGB_8888 bitmap has every pixel zero, so the PNG is fully transparent; it is
        // compressed at quality 100 and base64 encoded without line breaks after the data URL
        // prefix.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }
}
