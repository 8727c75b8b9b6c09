/*
 * Receives WeChat SDK callbacks for this package and routes them to WxHelper. onCreate and
 * onNewIntent hand the incoming intent to the IWXAPI that WxHelper holds; while that API is null,
 * the intent is not handled. A successful login reply sends its code to WxHelper.getUniond, and a
 * successful share reply goes to getWechatShareCall. The activity then finishes.
 */
package com.calrevia.byds.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lib.libwxlogin.WxHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WxHelper.getInstance().getWXApi();
        if (api!=null){
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent instead of the one that
        // started the activity.
        setIntent(intent);
        IWXAPI api = WxHelper.getInstance().getWXApi();
        if (api!=null){
            api.handleIntent(intent, this);
        }
        finish();
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp base) {
        // Non-OK results, such as cancel or deny, skip the dispatch below and only finish the
        // activity.
        if (base.errCode == BaseResp.ErrCode.ERR_OK) {
            switch (base.getType()) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    SendAuth.Resp resp = (SendAuth.Resp) base;
                    String code = resp.code;
                    String state = resp.state;
                    // Only auth replies whose state matches the "123" that WxHelper.doWxLogin puts
                    // on the request reach getUniond; any other state is dropped.
                    if (state.equals("123")) {
                        WxHelper.getInstance().getUniond(code, state);
                    }
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    WxHelper.getInstance().getWechatShareCall(base);
                    break;

                default:
                    break;
            }
            finish();
        }
        finish();
    }
}
