/*
 * Tests AliyunAuth's login screens under Robolectric: the one-click page LoginAuthActivity, the
 * SMS and account dialogs, the agreement links and the auth page orientation. Before each test
 * AppActivity is built, all login methods are made visible, and AliyunAuth is set up with a
 * listener that records each result as its code, a space and its message. code and json split a
 * record at its first space, so json works only where the message is JSON. Records pile up from
 * init on, so tests that count from zero clear them first; started and toast read what Robolectric
 * recorded.
 */
package ymzy.aliyun.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calrevia.byds.AppActivity;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.mobile.auth.gatewayauth.SignInSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ymzy.aliyun.com.config.BaseUIConfig;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    /**
     * Agreements are separated by "|", each a title and a URL joined by "#"; the second entry
     * becomes the second clickable link in the agreement text.
     */
    static final String AGREEMENTS = "服务协议#https://game.example/terms|隐私政策#https://game.example/privacy";
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void init() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AliyunAuth.getInstance().setLoginMethodVisibility(true, true, true, true);
        AliyunAuth.getInstance().init(activity, "secret", true, AGREEMENTS, (code, msg) -> results.add(code + " " + msg));
    }

    @Test
    public void oneClickPageShowsTheVisibleMethodsAndItsSmsButtonOpensTheSmsDialog() throws Exception {
        assertEquals(0, code(0));
        // Index 0 is init's own result: code 0, with JSON whose code field is "600024".
        assertEquals("600024", json(0).getString("code"));
        AliyunAuth.getInstance().setLoginMethodVisibility(true, false, true);

        AliyunAuth.getLoginTokenWithTimeout(5000);
        // Robolectric only records the start, so the page is built from the started intent; its
        // result, code "600001", comes second.
        LoginAuthActivity page = Robolectric.buildActivity(LoginAuthActivity.class, started(LoginAuthActivity.class)).setup().get();
        assertEquals("600001", json(1).getString("code"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_shouji).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btn_account).getVisibility());

        page.onBackPressed();
        // Back on the page is reported as "-1 close", the third result.
        assertEquals("-1 close", results.get(2));

        page.findViewById(R.id.btn_shouji).performClick();
        // The SMS button finishes the page and opens the SMS dialog; closePage then closes that
        // dialog too.
        assertTrue(page.isFinishing());
        Dialog sms = ShadowDialog.getLatestDialog();
        assertTrue(sms.findViewById(R.id.et_phone) != null);
        AliyunAuth.getInstance().closePage();
        assertFalse(sms.isShowing());
    }

    @Test
    public void oneClickPageCancelledByTheUserIsOfferedAgain() throws Exception {
        AliyunAuth.getLoginTokenWithTimeout(5000);
        assertTrue(started(LoginAuthActivity.class) != null);
        SignInSdk.cancelLoginPage();
        assertEquals("700000", json(1).getString("code"));
        AliyunAuth.getLoginTokenWithTimeout(5000);
        // After a cancel, recorded as "700000", a new token request starts the page again.
        assertTrue(started(LoginAuthActivity.class) != null);
    }

    @Test
    public void authPageConfigLeavesTheHostOrientationOnResume() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        BaseUIConfig config = BaseUIConfig.init(1, activity, SignInSdk.helper());
        config.configAuthPage();
        config.onResume();
        // configAuthPage and onResume of config type 1 leave the activity's requested orientation
        // as it was, here portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void smsDialogAsksForTheCodeThenLogsIn() throws Exception {
        Dialog sms = SMSLogin.openSmsLogin(activity, 0).dialog;
        results.clear();
        type(sms, R.id.et_phone, " 13800000000 ");
        TextView getCode = sms.findViewById(R.id.tv_get_code);
        getCode.performClick();
        assertEquals(AliyunPhoneCode.ALIYUN_PHONE_SMS_CODE, code(0));
        // Spaces typed around the number are trimmed before it is sent.
        assertEquals("13800000000", json(0).getString("phone"));
        assertFalse(getCode.isEnabled());

        type(sms, R.id.et_verification_code, "2468");
        sms.findViewById(R.id.btn_login).performClick();
        assertEquals(AliyunPhoneCode.ALIYUN_PHONE_SMS_LOGIN, code(1));
        JSONObject login = json(1);
        // The login JSON carries countryCode "+86", the trimmed phone and the typed code.
        assertEquals("+86 13800000000 2468", login.getString("countryCode") + " " + login.getString("phone") + " " + login.getString("code"));
    }

    @Test
    public void smsDialogRefusesEmptyFieldsAndAnUntickedAgreement() {
        Dialog sms = SMSLogin.openSmsLogin(activity, 0).dialog;
        results.clear();
        sms.findViewById(R.id.tv_get_code).performClick();
        assertEquals("请输入手机号", toast());
        type(sms, R.id.et_phone, "13800000000");
        sms.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入验证码", toast());
        ((CheckBox) sms.findViewById(R.id.cb_agreement)).setChecked(false);
        sms.findViewById(R.id.tv_get_code).performClick();
        assertEquals("请先同意用户协议和隐私协议", toast());
        // The code is still empty here, yet the agreement message shows, so login checks the
        // agreement before the code; no refused click reports a result.
        sms.findViewById(R.id.btn_login).performClick();
        assertEquals("请阅读并同意用户协议", toast());
        assertTrue(results.isEmpty());
    }

    @Test
    public void accountDialogLogsInWithAccountAndPassword() throws Exception {
        AccountLogin.openAccountLogin(activity, 0);
        Dialog account = ShadowDialog.getLatestDialog();
        results.clear();
        type(account, R.id.et_account, "player1");
        type(account, R.id.et_password, "secret 1");
        account.findViewById(R.id.btn_login).performClick();
        assertEquals(AliyunPhoneCode.ACCOUNT_LOGIN_SUCCESS, code(0));
        assertEquals("player1 secret 1", json(0).getString("account") + " " + json(0).getString("password"));
    }

    @Test
    public void accountDialogRefusesThenSwitchesAndClosesBackToTheOneClickPage() throws Exception {
        AccountLogin.openAccountLogin(activity, 1);
        Dialog account = ShadowDialog.getLatestDialog();
        results.clear();
        account.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入账号", toast());
        type(account, R.id.et_account, "player1");
        account.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", toast());
        ((CheckBox) account.findViewById(R.id.cb_agreement)).setChecked(false);
        // The password is still empty, yet the agreement message shows, so account login checks
        // the agreement before the password.
        account.findViewById(R.id.btn_login).performClick();
        assertEquals("请阅读并同意用户协议", toast());

        account.findViewById(R.id.btn_wechat).performClick();
        assertEquals(AliyunPhoneCode.WX_LOGIN_SUCCESS, code(0));
        account.findViewById(R.id.btn_phone).performClick();
        assertFalse(account.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.et_phone) != null);

        AccountLogin.openAccountLogin(activity, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        // Opened with 1, the account dialog's close button starts the one-click page again.
        assertTrue(started(LoginAuthActivity.class) != null);
    }

    @Test
    public void agreementLinkOpensItsPageUnderItsTitle() {
        Dialog sms = SMSLogin.openSmsLogin(activity, 0).dialog;
        TextView agreement = sms.findViewById(R.id.tv_agreement);
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        // Clicking the second link starts WebViewActivity, whose title is the entry's title and
        // whose content's first child is a WebView loading the entry's URL.
        links[1].onClick(agreement);
        Activity page = Robolectric.buildActivity(WebViewUtils.WebViewActivity.class, started(WebViewUtils.WebViewActivity.class)).setup().get();
        assertEquals("隐私政策", page.getTitle().toString());
        ViewGroup content = page.findViewById(android.R.id.content);
        assertEquals("https://game.example/privacy", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static String toast() {
        // Idling the main looper lets posted toasts show; with no toast shown, getLatestToast
        // gives null and this throws.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** The next activity started of that class, or null when none was. */
    static Intent started(Class<? extends Activity> activityClass) {
        Intent intent;
        // Starts are drained in order, skipping those without a component or of another class, so
        // a consumed start is gone for later calls.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(activityClass.getName())));
        return intent;
    }

    private int code(int index) {
        // Splitting only at the first space keeps spaces inside the message, so "-1 close" gives
        // code -1.
        return Integer.parseInt(results.get(index).split(" ", 2)[0]);
    }

    private JSONObject json(int index) throws Exception {
        return new JSONObject(results.get(index).split(" ", 2)[1]);
    }
}
