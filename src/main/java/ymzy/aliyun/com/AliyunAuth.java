/*
 * Wraps the PhoneNumberAuthHelper one-click login in a single shared object and falls back to the
 * SMS, account or wechat routes. init stores the activity and callback, parses the agreement
 * string, builds the token listener, configures the auth page and runs sdkInit, so it must run
 * before getLoginTokenWithTimeout, Toast or sdkInit are used. Results from the SDK listener and
 * from the SMS dialog reach the single MyCallBack through execCallbackForResult. The show* flags
 * decide both the route getLoginTokenWithTimeout takes and, through weakly held bound views, which
 * login buttons are visible.
 */
package ymzy.aliyun.com;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ymzy.aliyun.com.config.BaseUIConfig;

public class AliyunAuth {
    /**
     * Created eagerly; the constructor is private, so getInstance and every static helper here
     * share this one object and its state.
     */
    private static AliyunAuth aliyunAuth = new AliyunAuth();
    /**
     * Set only by init; getLoginTokenWithTimeout and Toast read it directly, so init must have run
     * first.
     */
    private Activity activity = null;
    /**
     * Created in init with the listener below; getLoginTokenWithTimeout uses it directly, while
     * closePage checks it for null.
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * Receives each AliyunPhoneCode value with a JSON string; while it is null, results are
     * dropped in execCallbackForResult.
     */
    public MyCallBack myCallBack;
    private static final String TAG = AliyunAuth.class.getSimpleName();
    /**
     * onTokenFailed clears this unless the user cancelled or left the page (codes 700xxx), and
     * nothing in this class sets it back. After one such failure, getLoginTokenWithTimeout skips
     * one-click login for the life of the process.
     */
    private boolean sdkAvailable = true;
    /**
     * Initial state of the agreement box: pushed to the SDK page after code 600001 and read by the
     * SMS dialog for its checkbox.
     */
    private boolean isAgree = true;
    /**
     * Volatile because setLoginMethodVisibility may write these flags from any thread while the UI
     * thread reads them in applyLoginMethodVisibility.
     */
    private volatile boolean showAliyunLogin = true;
    private volatile boolean showSmsLogin = true;
    private volatile boolean showAccountLogin = true;
    private volatile boolean showWechatLogin = true;
    /**
     * Held weakly so this process-wide object does not keep views of a closed screen alive; a
     * cleared reference is skipped when visibility is applied.
     */
    private WeakReference<View> smsLoginButtonRef = new WeakReference<>(null);
    private WeakReference<View> accountLoginButtonRef = new WeakReference<>(null);
    private WeakReference<View> wechatLoginButtonRef = new WeakReference<>(null);
    private WeakReference<View> loginMethodContainerRef = new WeakReference<>(null);
    /**
     * Main-looper handler, so the delayed setProtocolChecked call runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts with two default entries; init replaces them only when its string yields at least one
     * valid title#link pair.
     */
    private List<PrivacyItem> privacyAgreementList = null;

    public static AliyunAuth getInstance() {
        return aliyunAuth;
    }

    private AliyunAuth() {
        privacyAgreementList = new ArrayList<>();
        privacyAgreementList.add(new PrivacyItem("用户协议", "https://update.example/yh-xy.html"));
        privacyAgreementList.add(new PrivacyItem("用户隐私政策", "https://update.example/yh-ys.html"));
    }

    /**
     * Order matters: the listener must exist before the helper is created with it, and the page is
     * configured before sdkInit starts the environment check. For example "A#u1|B#u2" replaces the
     * defaults with two items, while "junk" leaves them in place.
     */
    public void init(Activity activity, String secretInfo, boolean isAgree, String privacyAgreementList, MyCallBack myCallBack) {
        this.activity = activity;
        this.isAgree = isAgree;
        this.myCallBack = myCallBack;
        // The string is parsed twice; this first parse only tests for at least one valid pair.
        if (!handlePrivacyAgreementList(privacyAgreementList).isEmpty()) {
            this.privacyAgreementList = handlePrivacyAgreementList(privacyAgreementList);
        }
        TokenResultListener mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                Log.i(TAG, "checkEnvAvailable11111111111：" + s);
                JSONObject jObj;
                try {
                    // An empty or unparsable payload becomes an empty object, so the lookup below
                    // falls back to "-1000" instead of throwing.
                    jObj = (!TextUtils.isEmpty(s)) ? new JSONObject(s) : new JSONObject();
                } catch (JSONException e) {
                    jObj = new JSONObject();
                }
                String code = jObj.optString("code", "-1000");
                // Only this code re-applies isAgree to the page checkbox, 100 ms later on the main
                // thread; other success codes just pass through.
                if (code.equals("600001")) {
                    Log.i(TAG, "checkEnvAvailable33333333：" + s);
                    mHandler.postDelayed(() -> mPhoneNumberAuthHelper.setProtocolChecked(AliyunAuth.this.isAgree),100);
                }
                // The success payload is forwarded unchanged, then the page's loading indicator is
                // hidden.
                execCallbackForResult(AliyunPhoneCode.ALIYUN_PHONE_CODE_SUCCESS, s);
                mPhoneNumberAuthHelper.hideLoginLoading();
            }

            @Override
            public void onTokenFailed(String s) {
                // This disables the one-click route from now on, unless the user cancelled or left
                // the page; see sdkAvailable.
                try {
                    // For example a code of 700001 keeps the flag; any other code, an empty
                    // payload or text that is not JSON clears it.
                    if (TextUtils.isEmpty(s) || !new JSONObject(s).optString("code").startsWith("700")) {
                        sdkAvailable = false;
                    }
                } catch (JSONException e) {
                    sdkAvailable = false;
                }
                Log.e(TAG, "checkEnvAvailable222222222：" + s);
                // The raw payload is forwarded whatever its code.
                execCallbackForResult(AliyunPhoneCode.ALIYUN_PHONE_CODE_ERROR, s);
            }
        };
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this.activity.getApplicationContext(), mTokenResultListener);
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        // Applies the page style before sdkInit starts the environment check, whose result arrives
        // in the listener above.
        BaseUIConfig.init(1, this.activity, mPhoneNumberAuthHelper).configAuthPage();
        sdkInit(secretInfo);
    }


    /**
     * Sets the key, starts checkEnvAvailable(1) and keeps the page landscape full screen; it needs
     * the helper that init creates.
     */
    public void sdkInit(String secretInfo) {
        mPhoneNumberAuthHelper.setAuthSDKInfo(secretInfo);
        mPhoneNumberAuthHelper.checkEnvAvailable(1);
        mPhoneNumberAuthHelper.keepAuthPageLandscapeFullSreen(true);
    }


    /**
     * Takes the first enabled route in a fixed order: one-click (only while sdkAvailable), SMS
     * dialog, account dialog, wechat callback, then a toast. The SMS dialog opens with openWay 0,
     * so its close button does not call back into this method.
     */
    public static void getLoginTokenWithTimeout(int timeOut) {
        AliyunAuth aliyunAuth = AliyunAuth.getInstance();
        if (aliyunAuth.showAliyunLogin && aliyunAuth.sdkAvailable) {
            aliyunAuth.mPhoneNumberAuthHelper.getLoginToken(aliyunAuth.activity.getApplicationContext(), timeOut);
        } else if (aliyunAuth.showSmsLogin) {
            SMSLogin.openSmsLogin(aliyunAuth.activity, 0);
        } else if (aliyunAuth.showAccountLogin) {
            AccountLogin.openAccountLogin(aliyunAuth.activity, 0);
        } else if (aliyunAuth.showWechatLogin) {
            Map<String, String> msg = new HashMap<>();
            msg.put("code", "1");
            msg.put("message", "点击了微信登录");
            // No dialog is shown for this route; the host gets WX_LOGIN_SUCCESS with code "1" in
            // the JSON.
            execCallBack(AliyunPhoneCode.WX_LOGIN_SUCCESS, msg);
        } else {
            Toast("暂无可用登录方式");
        }
    }


    /**
     * Closes the SDK page and both fallback dialogs, so it can be called whichever route is open.
     */
    public void closePage() {
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.quitLoginPage();
        }
        SMSLogin.closeSMSLogin();
        AccountLogin.closeAccountLogin();
    }

    /**
     * Converts through simpleMapToJson, so a null or empty map reaches the callback as "{}".
     */
    public static void execCallBack(int code, Map<String, String> msg) {
        execCallbackForResult(code, simpleMapToJson(msg));
    }

    public static void execCallbackForResult(int code, String msg) {
        AliyunAuth aliyunAuth = AliyunAuth.getInstance();
        if (aliyunAuth.myCallBack != null) {
            aliyunAuth.myCallBack.onResult(code, msg);
        }
    }

    /**
     * Returns a fixed JSON error with code "500" when building the JSONObject throws.
     */
    public static String simpleMapToJson(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "{}";
        }
        try {
            JSONObject jsonObject = new JSONObject(map);
            return jsonObject.toString();
        } catch (Exception e) {
            Log.e("JSONException", e.getMessage());
            return "{\"code\":\"500\",\"message\":\"map转json失败了\"}";
        }
    }

    public void onResume() {

    }

    /**
     * Static so dialogs and routing can show messages; it reads the activity stored by init.
     */
    public static void Toast(String msg) {
        PureToastUtils.showPureTextToast(AliyunAuth.getInstance().activity.getApplicationContext(), msg);
    }

    public boolean isAgree() {
        return isAgree;
    }

    /**
     * Flags change at once; bound views are updated on the UI thread, and before init sets an
     * activity the views catch up in bindLoginMethodViews.
     */
    public void setLoginMethodVisibility(boolean showAliyunLogin, boolean showSmsLogin, boolean showAccountLogin, boolean showWechatLogin) {
        this.showAliyunLogin = showAliyunLogin;
        this.showSmsLogin = showSmsLogin;
        this.showAccountLogin = showAccountLogin;
        this.showWechatLogin = showWechatLogin;
        if (activity != null) {
            activity.runOnUiThread(this::applyLoginMethodVisibility);
        }
    }

    /**
     * Applies visibility immediately on the calling thread, so call it from the UI thread.
     */
    public void bindLoginMethodViews(View smsLoginButton, View accountLoginButton, View wechatLoginButton, View loginMethodContainer) {
        this.smsLoginButtonRef = new WeakReference<>(smsLoginButton);
        this.accountLoginButtonRef = new WeakReference<>(accountLoginButton);
        this.wechatLoginButtonRef = new WeakReference<>(wechatLoginButton);
        this.loginMethodContainerRef = new WeakReference<>(loginMethodContainer);
        applyLoginMethodVisibility();
    }

    /**
     * The container stays visible while any of SMS, account or wechat is enabled; the one-click
     * flag drives no view here. Example: only showWechatLogin true keeps the container and wechat
     * button and hides the other two.
     */
    private void applyLoginMethodVisibility() {
        View smsLoginButton = smsLoginButtonRef.get();
        View accountLoginButton = accountLoginButtonRef.get();
        View wechatLoginButton = wechatLoginButtonRef.get();
        View loginMethodContainer = loginMethodContainerRef.get();
        if (smsLoginButton != null) {
            smsLoginButton.setVisibility(showSmsLogin ? View.VISIBLE : View.GONE);
        }
        if (accountLoginButton != null) {
            accountLoginButton.setVisibility(showAccountLogin ? View.VISIBLE : View.GONE);
        }
        if (wechatLoginButton != null) {
            wechatLoginButton.setVisibility(showWechatLogin ? View.VISIBLE : View.GONE);
        }
        if (loginMethodContainer != null) {
            loginMethodContainer.setVisibility((showSmsLogin || showAccountLogin || showWechatLogin) ? View.VISIBLE : View.GONE);
            loginMethodContainer.requestLayout();
            loginMethodContainer.invalidate();
        }
    }

    private static String visibilityOf(View view) {
        if (view == null) {
            return "not-bound";
        }
        return view.getVisibility() == View.VISIBLE ? "visible" : "gone";
    }

    /**
     * Keeps the current one-click flag and changes only the other three.
     */
    public void setLoginMethodVisibility(boolean showSmsLogin, boolean showAccountLogin, boolean showWechatLogin) {
        setLoginMethodVisibility(showAliyunLogin, showSmsLogin, showAccountLogin, showWechatLogin);
    }

    public boolean isAliyunLoginVisible() {
        return showAliyunLogin;
    }

    public boolean isSmsLoginVisible() {
        return showSmsLogin;
    }

    public boolean isAccountLoginVisible() {
        return showAccountLogin;
    }

    public boolean isWechatLoginVisible() {
        return showWechatLogin;
    }

    public List<PrivacyItem> getPrivacyAgreementList() {
        return privacyAgreementList;
    }

    // Entries are separated by '|', each one written as title#link.
    private static List<PrivacyItem> handlePrivacyAgreementList(String str) {
        // Segments without exactly one '#' are dropped: "A#u|B" gives one item, "A#b#c" none, and
        // an empty string an empty list.
        String[] split = str.split("\\|");
        List<PrivacyItem> list = new ArrayList<>(2);
        for (String s : split) {
            String[] split1 = s.split("#");
            if (split1.length == 2) {
                list.add(new PrivacyItem(split1[0], split1[1]));
            }
        }
        return list;
    }


}
