/*
 * Keeps the WeChat API handle, the current Activity and the pending login callback as shared
 * singleton state. initWX must run first: it stores the Activity and creates and registers the
 * API, once only. loginWX needs both of these. A login sends an auth request with state "123".
 * WXEntryActivity receives the reply and calls getUniond, which passes the code and app ID as JSON
 * to the stored callback. Share replies reach getWechatShareCall, which runs a JavaScript function
 * on the Cocos2d-x GL thread.
 */
package com.lib.libwxlogin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class WxHelper {

    private static WxHelper instance;
    private IWXAPI api;
    private WXLoginCallback callback;
    private Activity act;
    private int retryCount = 0; // 重试次数
    private final int MAX_RETRY = 3; // 最大重试次数

    private WxHelper() {

    }

    public static WxHelper getInstance() {
        if (instance == null) {
            instance = new WxHelper();
        }
        return instance;
    }

    public void initWX(Activity baseActivity) {
        act = baseActivity;
        // Repeat calls only replace the stored Activity; the API and the refresh receiver are
        // created once.
        if (api==null){
            api = WXAPIFactory.createWXAPI(baseActivity, Constants.APP_ID, true);
            api.registerApp(Constants.APP_ID);

            // Android O 及以上的兼容处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 注册广播接收器处理 API 刷新
                act.getApplication().registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // 重新注册应用 ID
                        api.registerApp(Constants.APP_ID);
                    }
                }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), Context.RECEIVER_EXPORTED);
            }
        }
    }
    public IWXAPI getWXApi(){
        return api;
    }

    /** 发起微信登录请求 */
    public void loginWX(WXLoginCallback callback) {
        this.callback = callback;
        this.retryCount = 0;

        // 检查微信环境
        act.runOnUiThread(() -> {
            // Runs on act's UI thread, so initWX must already have set act. When the check fails,
            // the callback gets a reason and no request is sent.
            if (api == null || !api.isWXAppInstalled()) {
                if (this.callback != null) {
                    this.callback.onFail("微信未安装或API未初始化");
                }
                return;
            }
            doWxLogin();
        });
    }
    private void doWxLogin(){
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo"; // 获取用户信息，如果不需要用户信息，此处应改为"snsapi_base"
        // WXEntryActivity.onResp compares against this same "123" before it forwards the code.
        req.state = "123";
        api.sendReq(req);
    }
    public void getUniond(String code, String state) {
        // Builds JSON such as {"code":"<auth code>","message":"<app ID>"}; the state argument is
        // not included. The callback used is the one stored by the latest loginWX.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", code);
        jsonObject.addProperty("message", Constants.APP_ID);
        callback.onSuccess(jsonObject.toString());
    }

    public void getWechatShareCall(BaseResp base) {
        // On success, weShareCallbackChat('0') is queued on the Cocos2d-x GL thread, where the
        // script engine runs.
        if (base.errCode == BaseResp.ErrCode.ERR_OK) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("weShareCallbackChat('0');");
                }
            });
        }
    }
    /**
     * onSuccess receives the JSON string from getUniond; onFail receives a reason text from
     * loginWX.
     */
    public interface WXLoginCallback {
        void onSuccess(String result);

        void onFail(String reason);
    }

}
