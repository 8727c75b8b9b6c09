/*
 * Stand-in for the number-auth sign-in SDK's auth page (com.mobile.auth.gatewayauth): it shows
 * the layout registered with addAuthRegisterXmlConfig in a dialog-sized window, lets its delegate
 * bind the views, and reports 600001 when shown. The back key reports 700011 to the click
 * listener and leaves closing to the caller.
 */
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

public class LoginAuthActivity extends Activity {
    private static LoginAuthActivity showing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.getHelper();
        AuthRegisterXmlConfig config = helper.authRegisterXmlConfig;
        AuthUIConfig uiConfig = helper.authUIConfig;
        if (uiConfig != null && uiConfig.screenOrientation != -1) {
            setRequestedOrientation(uiConfig.screenOrientation);
        }
        View page = getLayoutInflater().inflate(config.layoutId, null);
        setContentView(page);
        if (uiConfig != null && uiConfig.dialogWidth > 0 && uiConfig.dialogHeight > 0) {
            float density = getResources().getDisplayMetrics().density;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (int) (uiConfig.dialogWidth * density);
            params.height = (int) (uiConfig.dialogHeight * density);
            getWindow().setAttributes(params);
        }
        config.delegate.setRootView(page);
        config.delegate.onViewCreated(page);
        showing = this;
        helper.tokenResultListener.onTokenSuccess(
                PhoneNumberAuthHelper.result(PhoneNumberAuthHelper.CODE_START_AUTHPAGE_SUCCESS, "唤起授权页成功"));
    }

    @Override
    public void onBackPressed() {
        AuthUIControlClickListener listener = PhoneNumberAuthHelper.getHelper().uiClickListener;
        if (listener != null) {
            listener.onClick(PhoneNumberAuthHelper.CODE_KEY_BACK, this, null);
        }
    }

    @Override
    protected void onDestroy() {
        if (showing == this) {
            showing = null;
        }
        super.onDestroy();
    }

    static void finishShowing() {
        if (showing != null) {
            showing.finish();
        }
    }
}
