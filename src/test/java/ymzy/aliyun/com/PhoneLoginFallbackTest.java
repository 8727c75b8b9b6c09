/*
 * With no SIM present, init reports ALIYUN_PHONE_CODE_ERROR. From then on each token request skips
 * the one-click page and opens the first visible method (the SMS dialog, the account dialog or
 * WeChat login), and shows a toast when none is visible.
 */
package ymzy.aliyun.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.calrevia.byds.AppActivity;
import com.mobile.auth.gatewayauth.LoginAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A failed environment check turns one-click login off for the process: its own sandbox. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"ymzy.aliyun.com"})
public class PhoneLoginFallbackTest {

    @Test
    public void withoutSimLoginFallsBackToSmsAccountWeChatThenToast() {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The SIM is removed after the activity is built but before init, so init's environment
        // check sees it absent.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        List<String> results = new ArrayList<>();
        AliyunAuth auth = AliyunAuth.getInstance();
        auth.init(activity, "secret", true, PhoneLoginTest.AGREEMENTS, (code, msg) -> results.add(code + " " + msg));
        assertTrue(results.get(0).startsWith(AliyunPhoneCode.ALIYUN_PHONE_CODE_ERROR + " "));

        AliyunAuth.getLoginTokenWithTimeout(5000);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.et_phone) != null);
        // With the first flag off the account dialog opens instead; with the first two off, WeChat
        // login runs and its result is the second one recorded.
        auth.setLoginMethodVisibility(false, true, true);
        AliyunAuth.getLoginTokenWithTimeout(5000);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.et_account) != null);
        auth.setLoginMethodVisibility(false, false, true);
        AliyunAuth.getLoginTokenWithTimeout(5000);
        assertTrue(results.get(1).startsWith(AliyunPhoneCode.WX_LOGIN_SUCCESS + " "));
        auth.setLoginMethodVisibility(false, false, false);
        AliyunAuth.getLoginTokenWithTimeout(5000);
        // With all three flags off, the request only shows this toast.
        assertEquals("暂无可用登录方式", PhoneLoginTest.toast());
        // started drains every recorded start, so null here means LoginAuthActivity was never
        // started during the whole test.
        assertEquals(null, PhoneLoginTest.started(LoginAuthActivity.class));
    }
}
