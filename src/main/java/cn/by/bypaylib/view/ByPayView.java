/*
 * Shows the H5 checkout page in a WebView inside a dialog and turns the page's navigations into
 * SDK actions. doInit runs after a token is fetched; it builds the dialog and loads the page URL.
 * MyWebViewClient sends each navigation to loadingUrl, which closes the page, loads the result
 * page, starts an order through BaseMgr.purchase or passes the link on to BYUtils. The dialog,
 * WebView and host activity are static and shared with onResume, which queries the order after an
 * external payment app, and with onDestroy, which tears them down.
 */
package cn.by.bypaylib.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.by.bypaylib.bymgr.BYPayInfo;
import cn.by.bypaylib.bymgr.SdkImplBuilder;
import cn.by.bypaylib.utils.BYUtils;
import cn.by.bypaylib.utils.SortMapUtils;
import cn.by.bypaylib.utils.loadDialogUtils;

import com.example.bypaylib.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ByPayView {
    /**
     * Sent to the page as displayType; byPayMap sets it to "1" for portrait.
     */
    public static String displayType = "0";
    private static Dialog dialog;
    private static View closeButton;
    public static WebView webView;
    private static Activity h5Activty;
    protected static ByPayView instance;
    private ByPayView(){}
    /**
     * Handler for the close button; it tears the page down the same way a back link does.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getInstance().onDestroy();
        }
    };
    public static synchronized ByPayView getInstance(){
        if (instance == null){
            instance = new ByPayView();
        }
        return instance;
    }
    /**
     * 初始化支付页面
     */
    public void doInit(Activity aActivity, BYPayInfo byPayInfo, String byAppid, String byKey){
        // Kept statically so that onResume, onDestroy and loadingUrl can reach the host activity
        // later.
        h5Activty = aActivity;
        //设置自适应横竖屏
        BYUtils.setScreenStatus(aActivity);
        //初始化dialog
        dialog = creatorDialog(h5Activty);
        HashMap<String,String> mPayUrl = getInstance().byPayMap(byPayInfo.bygoodprices,byPayInfo.bygooddes,byPayInfo.byuserID,byAppid);
        // The page URL is H5_PAY_URL followed by the query string that SortMapUtils builds from
        // the price, name, user, app id, token and displayType.
        String aPayUrl = BYContents.H5_PAY_URL + SortMapUtils.getQueryString(mPayUrl);
        // creatorDialog has to run first, because webviewInit configures the static webView that
        // it created.
        getInstance().webviewInit(aActivity,aPayUrl);
    }
    // 给dialog 载入布局
    private Dialog creatorDialog(Activity act){
        Dialog dialog;
        WindowManager windowManager = act.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int dWidth;
        int dHeight;
        //横竖屏适配
        if(SdkImplBuilder._isLandscape){
            // Landscape takes 79% of the width and 92% of the height, portrait 92% and 83%. The
            // casts truncate, so a 1080x1920 portrait screen gives a 993x1593 dialog.
            dWidth = (int) (width * 0.79);
            dHeight = (int) (height * 0.92);
        }else {
            dWidth = (int) (width * 0.92);
            dHeight = (int) (height * 0.83);
        }
        //视图
        View v = act.getLayoutInflater().inflate(R.layout.by_bypay_h5view, null);
        dialog = new CustomDialog(act,dWidth, dHeight, v, R.style.BYDialogTheme);
        ViewGroup webContainer = dialog.findViewById(R.id.by_webview);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        //实现dialog圆角
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        //自适配的webView
        webView = creatorWebView(act);
        webContainer.addView(webView);
        // Added after the WebView so that the close button is drawn on top of the page.
        closeButton = creatorCloseBtn(act);
        webContainer.addView(closeButton);
        return dialog;
    }

    private void webviewInit(Activity act, String url){
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The WebViewClient routes the page's navigations through loadingUrl.
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        // Without a network the page URL is not loaded into the dialog.
        if (BYUtils.isNetworkAvailable(act)){
            BYUtils.byOpenUrl(act,webView,url);
        }
    }

    private HashMap<String, String> byPayMap(String byPrices, String byDes, String byUserID, String byAppid) {
        if (!SdkImplBuilder._isLandscape){
            displayType = "1";
        }
        HashMap<String,String> payMap = new HashMap<>();
        try{
            payMap.put("goodPay",byPrices);
            // Name and user id are URL-encoded as UTF-8; price, app id and token go in unchanged.
            payMap.put("goodName", URLEncoder.encode(byDes, "UTF-8"));
            payMap.put("userID",URLEncoder.encode(byUserID, "UTF-8"));
            payMap.put("appID",byAppid);
            payMap.put("token",BaseMgr.mToken);
            payMap.put("displayType",displayType);
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return payMap;
    }
    public void onResume() {
        // True only after BYUtils handed a URL to another app, so a plain resume does nothing.
        if (BaseMgr.getInstance().ispayResult){
            h5Activty.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseMgr.getInstance().queryOrder();
                    // queryOrder reports through the listener asynchronously while the result page
                    // loads at once. Example: query id Q1 and displayType "1" load PAY_RESULT_URL
                    // + "queryOrder=Q1&displayType=1".
                    BYUtils.byOpenUrl(h5Activty,webView,BYContents.PAY_RESULT_URL + "queryOrder=" + BaseMgr.getInstance().mQueryOrder + "&displayType=" + displayType);
                }
            });
        }
    }
    public void onDestroy() {
        // 尚未打开过支付页面时无需处理
        if (h5Activty == null) {
            return;
        }
        h5Activty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes a second call do nothing once the WebView has been
                // destroyed.
                if(webView != null){
                    loadDialogUtils.closeDialog();
                    webView.stopLoading();
                    webView.removeAllViews();
                    webView.destroy();
                    webView = null;
                    dialog.dismiss();
                    // Cleared so that a later resume does not query an order for a page that is
                    // closed.
                    BaseMgr.getInstance().ispayResult = false;
                }
            }
        });
    }


    private View creatorCloseBtn(Activity context) {
        WindowManager windowManager = context.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Text size follows screen height through integer division, for example 1920 / 85 = 22,
        // and setTextSize reads the value as sp.
        int textSize = metrics.heightPixels/85;
        TextView btn = new TextView(context);
        btn.setText("关闭");
        btn.setTextSize(textSize);
        btn.setTextColor(Color.parseColor("#FF8C00"));
        btn.setGravity(Gravity.LEFT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,5,5,0);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btn.setLayoutParams(params);
        btn.setOnClickListener(mOnClickListener);
        return btn;
    }

    private WebView creatorWebView(Activity activity){
        WebView webView = new CusWebView(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        return webView;
    }
    /**
     * Routes every navigation the page starts through loadingUrl; returning true stops the WebView
     * from loading that URL itself.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return loadingUrl(view,url);
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }
    }
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            return super.onJsAlert(view, url, message, result);
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }
    private boolean loadingUrl(WebView view, String url) {
        // Checked in order: back links and the UNION_NATIFY_URL address close the page, cancel
        // links show the result page, pay links start an order, and anything else goes to OpenApp.
        if (url.startsWith(BYContents.BYSDK_BACK)|url.startsWith(BYContents.UNION_NATIFY_URL)){
            view.stopLoading();
            BaseMgr.getInstance().ispayResult = false;
            getInstance().onDestroy();
            return true;
        }else if(url.startsWith(BYContents.BYSDK_PAYCANCEL)){
            // Cancel loads the result page for the current query id and clears ispayResult, so the
            // next resume does not query again.
            BYUtils.byOpenUrl(h5Activty,webView,BYContents.PAY_RESULT_URL + "queryOrder=" + BaseMgr.getInstance().mQueryOrder + "&displayType=" + displayType);
            BaseMgr.getInstance().ispayResult = false;
            return true;
        }else if(url.startsWith(BYContents.BYSDK_PAY)){
            loadDialogUtils.createLoadingDialog(h5Activty, "加载中...");
            // Example: "item:Pay?payMethod=2" yields "2". A pay link without a payMethod value is
            // still consumed.
            String payMethod = BYUtils.getValueByName(url,"payMethod");
            if (payMethod.length()>0){
                webView.stopLoading();
                // Method "2" needs the WX_PACKAGE_NAME app; when it is missing the page closes,
                // and the toast shows only in debug mode.
                if((payMethod.equals("2"))&&!(BYUtils.isSoftAvilible(h5Activty, BYContents.WX_PACKAGE_NAME))){
                    BYUtils.showToast(h5Activty, "未安装微信");
                    getInstance().onDestroy();
                    return true;
                }else {
                    // purchase skips the request if the same token and method were already sent.
                    BaseMgr.getInstance().purchase(payMethod, h5Activty);
                }
            }
            return true;
        }
        // Non-http links open another app and return true; http links return false so that the
        // WebView loads them.
        return BYUtils.OpenApp(h5Activty, url);
    }


}
