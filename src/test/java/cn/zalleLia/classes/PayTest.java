/*
 * End-to-end payment tests against a local PayServer. Each test starts the server, launches
 * AppActivity and opens the cashier WebView through JBYPayHelper.thirdSdkPay. It then drives the
 * cashier by feeding item: URLs to the WebView's client, as the page would. Results are read from
 * the script sent to the game through GameScripts, the URL the cashier loads, whether the dialog
 * still shows, and the orders the server received. Work finishes on other threads and on the main
 * looper, so await idles the looper and polls.
 */
package cn.zalleLia.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.by.bypaylib.bymgr.SdkDirector;
import cn.by.bypaylib.bymgr.SdkImplBuilder;
import cn.by.bypaylib.listener.BYInitListener;
import cn.by.bypaylib.view.BYContents;
import cn.by.bypaylib.view.ByPayView;

import com.calrevia.byds.AppActivity;
import com.calrevia.byds.GameScripts;
import com.example.bypaylib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Supplier;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private PayServer server;
    private ActivityController<AppActivity> app;

    @Before
    public void startApp() throws Exception {
        // The server is started with A_appKey; refusedSign starts one with another key to get a
        // sign rejection.
        server = PayServer.start(JBYSdkContents.A_appKey);
        // Set before the activity is built, because AppActivity.onCreate sets up the pay helper.
        JBYSdkContents.byServerId = "A";
        app = Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void closeCashier() {
        // Closing the cashier and idling the looper runs any posted dismiss before the next test,
        // so ByPayView.webView starts out empty again.
        ByPayView.getInstance().onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void paidOrderReachesTheGameAsStatusOne() throws Exception {
        WebView cashier = openCashier(server.url());
        // The cashier loads the server's Recharge page from the officialUrl that the order
        // carried.
        assertTrue(shadowOf(cashier).getLastLoadedUrl().startsWith(server.url() + "/index.php/Sdk/Recharge/?"));

        // Choosing method 1 has the SDK place the order and start an ACTION_VIEW intent whose data
        // carries the orderId.
        Intent payApp = choosePayMethod(cashier, "1");
        // The order is marked paid before the resume, so the check that the resume triggers finds
        // it paid.
        server.markPaid(payApp.getData().getQueryParameter("orderId"));
        // Pausing and resuming stands for the player coming back from the pay app; the resume sets
        // off the order check.
        app.pause().resume();

        assertEquals("PaymentCallback('{\"status\":1,\"msg\":\"支付成功\"}');", awaitScript());
        assertTrue(shadowOf(cashier).getLastLoadedUrl().startsWith(server.url() + "/index.php/Sdk/Recharge/result.php?"));
    }

    @Test
    public void unpaidOrderOnResumeReachesTheGameAsStatusZero() throws Exception {
        choosePayMethod(openCashier(server.url()), "1");
        // Without markPaid, the same check on resume reports status 0.
        app.pause().resume();
        assertEquals("PaymentCallback('{\"status\":0,\"msg\":\"交易失败\"}');", awaitScript());
    }

    @Test
    public void refusedSignAndUnreachableServerReachTheGame() throws Exception {
        PayServer otherKey = PayServer.start("another key");
        // A server with another key rejects the app's sign, and the game is told status 403.
        pay(otherKey.url());
        // The loading dialog is captured right after pay, so assertClosed can check that it was
        // dismissed once the result came.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("PaymentCallback('{\"status\":403,\"msg\":\"签名错误\"}');", awaitScript());
        assertClosed(loading);
        // Once stopped, the same URL refuses connections, so the next pay gets status -1.
        otherKey.stop();

        pay(otherKey.url());
        loading = ShadowDialog.getLatestDialog();
        // awaitScript(2) waits for the second script, because the first is the 403 already read.
        assertEquals("PaymentCallback('{\"status\":-1,\"msg\":\"网络错误\"}');", awaitScript(2));
        assertClosed(loading);
    }

    @Test
    public void orderThatFailsOnTheNetworkCanBeAskedForAgain() throws Exception {
        WebView cashier = openCashier(server.url());
        // A server started and stopped at once gives a URL nothing listens on; pointing the SDK at
        // it makes the order request fail.
        PayServer down = PayServer.start(JBYSdkContents.A_appKey);
        down.stop();
        BYContents.setSdkUrl(down.url());
        shadowOf(cashier).getWebViewClient().shouldOverrideUrlLoading(cashier, "item:Pay?payMethod=1");
        Dialog loading = ShadowDialog.getLatestDialog();
        // When the loading dialog has closed, the failed request has finished.
        await(() -> loading.isShowing() ? null : true);

        // Back on the live server, the same cashier orders again; exactly one order on the server
        // shows that the failed one never arrived and the retry did.
        BYContents.setSdkUrl(server.url());
        choosePayMethod(cashier, "1");
        assertEquals(1, server.orderIds().size());
    }

    @Test
    public void cancelShowsTheResultAndBackCloseButtonAndMissingWeChatCloseTheCashier() throws Exception {
        WebView cashier = openCashier(server.url());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // item:payCancel keeps the cashier open and loads its result page.
        shadowOf(cashier).getWebViewClient().shouldOverrideUrlLoading(cashier, "item:payCancel");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(cashier).getLastLoadedUrl().startsWith(server.url() + "/index.php/Sdk/Recharge/result.php?"));
        assertTrue(dialog.isShowing());
        // item:back closes the cashier.
        shadowOf(cashier).getWebViewClient().shouldOverrideUrlLoading(cashier, "item:back");
        assertClosed(dialog);

        openCashier(server.url());
        dialog = ShadowDialog.getLatestDialog();
        ViewGroup container = dialog.findViewById(R.id.by_webview);
        // The last child of the by_webview container is the close button, and clicking it closes
        // the cashier.
        container.getChildAt(container.getChildCount() - 1).performClick();
        assertClosed(dialog);

        cashier = openCashier(server.url());
        dialog = ShadowDialog.getLatestDialog();
        // Under Robolectric WeChat is not installed, so method 2 closes the cashier and no order
        // reaches the server.
        shadowOf(cashier).getWebViewClient().shouldOverrideUrlLoading(cashier, "item:Pay?payMethod=2");
        assertClosed(dialog);
        assertTrue(server.orderIds().isEmpty());
    }

    @Test
    public void emptyAppIdFailsInit() {
        // A one-element array lets the anonymous listener store its result where the test can read
        // it.
        final String[] failure = new String[1];
        SdkDirector.getInstance(new SdkImplBuilder()).DoInit(app.get(), "", "key", true, new BYInitListener() {
            @Override
            public void onInitSuccess(int statusCode, String message) {
            }

            @Override
            public void onInitFail(int statusCode, String message) {
                failure[0] = statusCode + " " + message;
            }
        });
        assertEquals("-1 初始化失败", failure[0]);
    }

    private void pay(String serverUrl) throws InterruptedException {
        // The pay SDK lets one payment start per second.
        Thread.sleep(1000);
        // officialUrl is URL-encoded inside the otherOrderParams pairs; this is how each test
        // points the SDK at its own server.
        JBYPayHelper.getInstance().thirdSdkPay("{\"userId\":\"u-7\",\"price\":\"6.00\",\"goodName\":\"金币\","
                + "\"orderId\":\"o-1\",\"otherOrderParams\":\"a=1&officialUrl="
                + URLEncoder.encode(serverUrl, StandardCharsets.UTF_8) + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WebView openCashier(String serverUrl) throws InterruptedException {
        pay(serverUrl);
        // ByPayView.webView becomes non-null once the cashier is showing.
        return await(() -> ByPayView.webView);
    }

    private Intent choosePayMethod(WebView cashier, String payMethod) throws InterruptedException {
        shadowOf(cashier).getWebViewClient().shouldOverrideUrlLoading(cashier, "item:Pay?payMethod=" + payMethod);
        return await(() -> {
            // getNextStartedActivity consumes each started intent; only an ACTION_VIEW one counts
            // as the launch of the pay app.
            Intent intent = shadowOf(app.get()).getNextStartedActivity();
            return intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) ? intent : null;
        });
    }

    private static void assertClosed(Dialog dialog) {
        shadowOf(Looper.getMainLooper()).idle();
        // A closed cashier clears ByPayView.webView as well as dismissing its dialog.
        assertNull(ByPayView.webView);
        assertFalse(dialog.isShowing());
    }

    private static String awaitScript() throws InterruptedException {
        return awaitScript(1);
    }

    /** The count-th script the game was told. */
    private static String awaitScript(int count) throws InterruptedException {
        return await(() -> {
            try {
                List<String> scripts = GameScripts.all();
                // null until enough scripts exist, which keeps await polling.
                return scripts.size() >= count ? scripts.get(count - 1) : null;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Runs the main looper until the supplier gives a value, for at most ten seconds. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Idling first runs tasks posted to the main thread, such as dismisses and callbacks,
            // before each check.
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
