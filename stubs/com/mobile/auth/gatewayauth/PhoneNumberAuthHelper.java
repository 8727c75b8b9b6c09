/*
 * Stand-in for the number-auth sign-in SDK (com.mobile.auth.gatewayauth), a sign-in service that
 * no registry serves. It answers the environment check from the device's SIM state and shows the
 * registered layout as the auth page (LoginAuthActivity); it gets no token from any carrier.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class PhoneNumberAuthHelper {
    static final String CODE_START_AUTHPAGE_SUCCESS = "600001";
    static final String CODE_ENV_AVAILABLE = "600024";
    static final String CODE_NO_SIM = "600007";
    static final String CODE_KEY_BACK = "700011";

    private static PhoneNumberAuthHelper instance;
    private final Context context;
    TokenResultListener tokenResultListener;
    AuthUIControlClickListener uiClickListener;
    AuthRegisterXmlConfig authRegisterXmlConfig;
    AuthUIConfig authUIConfig;
    private final PnsReporter reporter = new PnsReporter();

    private PhoneNumberAuthHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * One helper per process; each call hands it the listener for the next results.
     */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.tokenResultListener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    /**
     * Nothing is done with the secret here; the real SDK keeps it and needs it before it can
     * authenticate.
     */
    public void setAuthSDKInfo(String secretInfo) {
    }

    /**
     * Answers at once: success while a SIM is ready, failure otherwise.
     */
    public void checkEnvAvailable(int type) {
        // The type argument is ignored here, and only the SIM state decides. The real SDK also
        // checks the cellular network before it answers.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            tokenResultListener.onTokenSuccess(result(CODE_ENV_AVAILABLE, "终端支持认证"));
        } else {
            tokenResultListener.onTokenFailed(result(CODE_NO_SIM, "未检测到sim卡"));
        }
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
    }

    /**
     * Opens the auth page, which reports 600001 once it shows.
     */
    public void getLoginToken(Context context, int timeout) {
        // The timeout is ignored here, so no timeout failure is ever reported, unlike the real
        // SDK.
        Intent intent = new Intent(context, LoginAuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void quitLoginPage() {
        LoginAuthActivity.finishShowing();
    }

    /**
     * This does nothing here; the real SDK sets the privacy checkbox on its auth page to this
     * value.
     */
    public void setProtocolChecked(boolean checked) {
    }

    /**
     * This does nothing here; the real SDK hides the loading indicator it shows after the login
     * button is tapped.
     */
    public void hideLoginLoading() {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void removeAuthRegisterXmlConfig() {
        authRegisterXmlConfig = null;
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removePrivacyAuthRegisterViewConfig() {
    }

    public void removePrivacyRegisterXmlConfig() {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        authRegisterXmlConfig = config;
    }

    public void addPrivacyRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    static PhoneNumberAuthHelper getHelper() {
        return instance;
    }

    static String result(String code, String msg) {
        return "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"}";
    }
}
