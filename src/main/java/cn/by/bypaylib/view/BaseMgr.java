/*
 * Runs the server side of a payment as a chain of asynchronous OkHttp POSTs. checkToken signs the
 * order, fetches a token into mToken and opens the H5 page. A payment choice on that page calls
 * purchase, whose requesOrder fetches a payment URL and the query id mQueryOrder. After an
 * external payment app returns, queryOrder reports the order status. Every outcome goes to the
 * listener that checkToken saves, so checkToken must run first, and the callbacks arrive off the
 * main thread.
 */
package cn.by.bypaylib.view;

import android.app.Activity;

import cn.by.bypaylib.bymgr.BYPayInfo;
import cn.by.bypaylib.listener.BYPayListener;
import cn.by.bypaylib.utils.BYUtils;
import cn.by.bypaylib.utils.MD5Utils;
import cn.by.bypaylib.utils.SortMapUtils;
import cn.by.bypaylib.utils.loadDialogUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseMgr {
    /**
     * Static token from the last successful checkToken; purchase and ByPayView.byPayMap both read
     * it.
     */
    public static String mToken;
    private static BYPayListener mBypayListener;
    private static BaseMgr instance;
    private BaseMgr() {}
    private Activity activity;
    /**
     * Token and pay method of the last order request, which purchase uses to drop repeats.
     */
    private String _Token = "";
    private String _payMethod = "";
    /**
     * Query id from the last order response. requesOrder sets it, and queryOrder clears it on
     * success or on network failure.
     */
    protected String mQueryOrder;
    /**
     * Set when a URL is handed to another app, and cleared when the page closes or is cancelled;
     * ByPayView.onResume queries only while it is true.
     */
    public static boolean ispayResult = false;
    /**
     * Lazily creates the one shared instance; synchronized so that concurrent first calls get the
     * same object.
     */
    public static synchronized BaseMgr getInstance(){
        if (instance == null){
            instance = new BaseMgr();
        }
        return instance;
    }


    /** 发起支付 */
    public void purchase(final String payMethod, Activity _act) {
        activity = _act;
        _act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 同一token和支付方式不重复请求订单
                if (_Token.equals(mToken)&_payMethod.equals(payMethod) ){
                    return;
                }else {
                    // 获取订单信息
                    requesOrder(payMethod);
                    // Recorded as soon as the request is enqueued; a network failure clears it.
                    _Token = mToken;
                    _payMethod = payMethod;
                }
            }
        });
    }
    /**
     * Finishes the activity given to purchase, on that activity's UI thread, because OkHttp
     * callbacks run on other threads.
     */
    private void getOrderFailed(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });

    }
    // 调起微信支付和支付宝支付
    private void byOpenUrl(String url) {
        BYUtils.byOpenUrl(activity,ByPayView.webView,url);
    }
    /** 订单支付结果查询接口 */
    public void queryOrder() {
        try{
            // Does nothing until requesOrder has stored a query id. The try covers only building
            // and enqueuing the call; the callback runs later on another thread.
            if (mQueryOrder != null){
                OkHttpClient client = new OkHttpClient();
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("queryorder",mQueryOrder);
                FormBody body = builder.build();
                Request request = new Request.Builder()
                        .url(BYContents.QUERY_ORDER_URL)
                        .post(body)
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure reports -1, forgets the query id and finishes the
                        // paying activity.
                        mBypayListener.onPayResult(-1, "获取订单失败");
                        mQueryOrder = null;
                        getOrderFailed(activity);
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        int respCode = 0;
                        String respDes = null;
                        String responseData = response.body().string();
                        JsonParser _parser = new JsonParser();
                        JsonObject respJson = (JsonObject) _parser.parse(responseData);
                        respCode = respJson.get("respCode").getAsInt();
                        if (respCode==200){
                            if ((respJson.toString()!="")||(respJson!=null)){
                                JsonObject _Data = respJson.get("data").getAsJsonObject();
                                respDes = _Data.toString();
                                // From here on, the listener gets the order status as its code
                                // instead of 200. Example: data {"status":1} reports (1, "支付成功")
                                // and clears the query id, and status 0 reports (0, "交易失败"). Any
                                // other status keeps the data JSON text as the message.
                                respCode = _Data.get("status").getAsInt();
                                switch (respCode){
                                    case 0:
                                        respDes = "交易失败";
                                        break;
                                    case 1:
                                        respDes = "支付成功";
                                        mQueryOrder = null;
                                        break;
                                }
                            }
                        }else{
                            // A non-200 answer reports the server's code together with its msg
                            // text.
                            respDes = respJson.get("msg").getAsString();
                        }
                        mBypayListener.onPayResult(respCode, respDes);
                    }
                });
            }

        }catch (Exception e){

        }

    }

    /** 请求订单号  */
    private void requesOrder(final String payType) {
        // Posts the token from checkToken and the chosen pay method. The loading dialog that
        // loadingUrl opened for the pay link closes when any answer or failure arrives.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("token",mToken).add("payway",payType);
        FormBody body = builder.build();
        Request request = new Request.Builder()
                .url(BYContents.REQUES_ORDER_URL)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure closes the loading dialog and lets the same method be tried
                // again; the listener is not called.
                _payMethod = "";
                loadDialogUtils.closeDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int respCode = 0;
                String respDes = null;
                loadDialogUtils.closeDialog();
                String responseData = response.body().string();
                JsonParser _parser = new JsonParser();
                JsonObject respJson = (JsonObject) _parser.parse(responseData);
                respCode = respJson.get("respCode").getAsInt();
                // msg is read before respCode is checked, so the response is expected to carry it
                // in both cases.
                respDes = respJson.get("msg").getAsString();
                if (respCode==200){
                    JsonObject data = respJson.get("data").getAsJsonObject();
                    String payUrl = data.get("url").getAsString();
                    String queryOrder = data.get("queryorder").getAsString();
                    // Stored before the payment URL is opened, so that the later queryOrder call
                    // and the result page can use it.
                    mQueryOrder = queryOrder;
                    // A success is not reported here; the result comes from queryOrder once the
                    // user returns to the app.
                    byOpenUrl(payUrl);
                }else {
                    // A failed order closes the payment page, and then its code and msg go to the
                    // listener.
                    ByPayView.getInstance().onDestroy();
                }
                if (respCode!=200){
                    mBypayListener.onPayResult(respCode, respDes);
                }
            }
        });
    }

    /** 启动SDk */
    public void byStartActivity(final Activity activity,final BYPayInfo byPayInfo,final String appid,final String appkey) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ByPayView.getInstance().doInit(activity,byPayInfo,appid,appkey);
            }
        });
    }

    /** 请求拿Token */
    public void checkToken(final Activity _act, final String appid, final String appkey, final BYPayInfo byPayInfo, final BYPayListener bypayListener) {
        // Saved first because every later callback of this payment, including those of requesOrder
        // and queryOrder, reports to this listener.
        mBypayListener = bypayListener;
        // 拼接签名的字段-----------------------------------------------
        String sign = byGetPayInfoSign(appid, appkey, byPayInfo);
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("app_id",appid);
        builder.add("extra",byPayInfo.byextra);
        builder.add("order_amount",byPayInfo.bygoodprices);
        builder.add("order_desc",byPayInfo.bygooddes);
        builder.add("order_sn",byPayInfo.bygoodcpOrder);
        builder.add("sign",sign);
        builder.add("uid",byPayInfo.byuserID);
        FormBody body = builder.build();
        Request request = new Request.Builder()
                .url(BYContents.REQUES_TOKEN_URL)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loadDialogUtils.closeDialog();
                mBypayListener.onPayResult(-1, "网络错误");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int respCode = 0;
                String respDes = null;
                String responseData = response.body().string();
                JsonParser _parser = new JsonParser();
                JsonObject respJson = (JsonObject) _parser.parse(responseData);
                respDes = respJson.get("msg").getAsString();
                respCode = respJson.get("respCode").getAsInt();
                // On 200 the token is stored in mToken before the H5 page opens, since both the
                // page URL and the later order request read it.
                if (respCode==200){
                    JsonObject data = respJson.get("data").getAsJsonObject();
                    mToken = data.get("token").getAsString();
                    byStartActivity(_act,byPayInfo,appid,appkey);
                }
                // Any other code closes the loading dialog and reports the server's code and msg;
                // a network failure reports -1 instead.
                if (respCode!=200){
                    loadDialogUtils.closeDialog();
                    mBypayListener.onPayResult(respCode, respDes);
                }
            }
        });
    }


    /**
     * Builds the request signature. The six order fields go through SortMapUtils.getQueryString,
     * ":" and the app key are appended, and MD5Utils.getPwd digests the result. Example: query
     * string Q and key K hash "Q:K".
     */
    private String byGetPayInfoSign(String byappid,String bykey,BYPayInfo byPayInfo){
        Map<String,String> signInfo = new HashMap<>();
        signInfo.put("app_id",byappid);
        signInfo.put("uid",byPayInfo.byuserID);
        signInfo.put("order_sn",byPayInfo.bygoodcpOrder);
        signInfo.put("order_amount",byPayInfo.bygoodprices);
        signInfo.put("extra",byPayInfo.byextra);
        signInfo.put("order_desc",byPayInfo.bygooddes);
        String _sign = SortMapUtils.getQueryString(signInfo);
        String bySaveSign = _sign+":"+bykey;
        return MD5Utils.getPwd(bySaveSign);
    }

}
