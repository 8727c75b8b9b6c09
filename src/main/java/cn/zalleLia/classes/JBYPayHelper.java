/*
 * Bridges a Cocos2d-x JavaScript game to a payment SDK. thirdSdkPay takes a JSON order from
 * script, builds a BYPayInfo and starts the payment, and getPayResult sends the outcome back by
 * evaluating PaymentCallback on the GL thread. doInit must run first, because it stores the
 * activity used for the UI thread and registers the lifecycle listener. The SdkDirector is created
 * inside each payment call, and the listener forwards resume and destroy to it once it exists. The
 * appid and appKey come from getPayConfig, chosen by JBYSdkContents.byServerId.
 */
package cn.zalleLia.classes;

import android.app.Activity;
import android.content.Intent;

import cn.by.bypaylib.bymgr.BYPayInfo;
import cn.by.bypaylib.bymgr.SdkDirector;
import cn.by.bypaylib.bymgr.SdkImplBuilder;
import cn.by.bypaylib.listener.BYInitListener;
import cn.by.bypaylib.view.BYContents;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class JBYPayHelper {
    private Activity _activity;
    private SdkDirector sdkDirector;
    private static JBYPayHelper instance;

    private JBYPayHelper() {

    }

    /**
     * Creates the shared instance on the first call; the null check has no locking.
     */
    public static JBYPayHelper getInstance() {
        if (instance == null) {
            instance = new JBYPayHelper();
        }

        return instance;
    }

    public void doInit(Activity activity) {
        _activity = activity;
        addActivityListener();
    }

    /**
     * Builds a director from SdkImplBuilder and initializes it with the appid and appKey for the
     * current server id. getPayConfig builds a fresh object for each of the two lookups. The init
     * success and failure callbacks take no action.
     */
    public void DoInitThirdPay(Activity activity) {
        sdkDirector = SdkDirector.getInstance(new SdkImplBuilder());
        sdkDirector.DoInit(activity, getPayConfig().get("appid").getAsString(), getPayConfig().get("appKey").getAsString(), true, new BYInitListener() {
            @Override
            public void onInitSuccess(int i, String s) {

            }

            @Override
            public void onInitFail(int statusCode, String message) {

            }
        });
    }

    /**
     * Runs on the activity's UI thread, so _activity must already be set by doInit. payParam must
     * be a JSON object holding userId, price, goodName, orderId and otherOrderParams. For any
     * missing key, Gson's get returns null and the getAsString call on it throws.
     */
    public void thirdSdkPay(final String payParam) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsonObject data = (JsonObject) new JsonParser().parse(payParam);
                String userId = data.get("userId").getAsString();
                String price = data.get("price").getAsString();
                String goodName = data.get("goodName").getAsString();
                String orderId = data.get("orderId").getAsString();
                String otherParams = data.get("otherOrderParams").getAsString();

                // The director is recreated and initialized on every payment, before BYPay uses it
                // below.
                DoInitThirdPay(_activity);
                BYPayInfo info = new BYPayInfo();
                // orderId fills both the extra field and the CP order field.
                info.setByextra(orderId);
                info.setBygoodcpOrder(orderId);
                info.setBygooddes(goodName);
                info.setBygoodprices(price);
                info.setByuserID(userId);
                // otherOrderParams is parsed as a query string only when it mentions officialUrl.
                // For example, "officialUrl=abc&k=v" sets the SDK URL to "abc". A value that
                // itself contains '=' is skipped by parseUrlParameters, which leaves officialUrl
                // null.
                if (otherParams.contains("officialUrl")){
                    Map<String, String> params = parseUrlParameters(otherParams);
                    String officialUrl = params.get("officialUrl");
                    System.out.println("officialUrl的值是: " + officialUrl);
                    BYContents.setSdkUrl(officialUrl);
                }
                // The SDK's result callback feeds getPayResult, which relays the code and message
                // to script.
                sdkDirector.BYPay(_activity, info, (code, message) -> {
                    getPayResult(code, message);
                });
            }
        });
    }

    public void getPayResult(int code, String message) {
        try {
            JSONObject msg = new JSONObject();
            // A code of 0xFFFF (65535) is reported to script as status -1; every other code passes
            // through unchanged.
            msg.put("status", code == 0xFFFF ? -1 : code);
            msg.put("msg", message);
            // escape for embedding in a single-quoted JS string literal
            final String escaped = msg.toString().replace("\\", "\\\\").replace("'", "\\'");
            // evalString is run on the Cocos2d-x GL thread. The JSON text is wrapped in single
            // quotes, so PaymentCallback receives it as one string argument.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("PaymentCallback('" + escaped + "');");
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Registered with JBYPluginWrapper by doInit. Only onResume and onDestroy act, and both do
     * nothing until a payment has created sdkDirector.
     */
    private JBYPluginListener payLifecircleListener = new JBYPluginListener() {
        @Override
        public void onRestart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onResume() {
            if (sdkDirector != null) {
                sdkDirector.onResume();
            }
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onDestroy() {
            if (sdkDirector != null) {
                sdkDirector.onDestroy();
            }
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }

        @Override
        public void onNewIntent(Intent intent) {

        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        }
    };

    private void addActivityListener() {
        JBYPluginWrapper.addListener(payLifecircleListener);
    }

    /**
     * Splits a query string on '&' and each pair on '=', rejoining any extra parts so a value may
     * contain '='. For example, "a=b=c&d" gives {"a":"b=c"}, and "d" is dropped because it has no
     * '='. Values are not URL-decoded.
     */
    private JsonObject getJsonStrByQueryUrl(String queryUrl) {
        String[] params = queryUrl.split("&");
        JsonObject result = new JsonObject();
        for (int i = 0; i < params.length; i++) {
            String[] vlas = params[i].split("=");
            if (vlas.length >= 2) {
                String tmp = vlas[1];
                if (vlas.length > 2) {
                    for (int t = 2; t < vlas.length; t++) {
                        tmp = tmp + "=" + vlas[t];
                    }
                }
                result.addProperty(vlas[0], tmp);
            }
        }
        return result;
    }

    private JsonObject getPayConfig() {
        JsonObject objData = new JsonObject();
        String appKey;
        String appid;
        // byServerId must be set before any payment, because a switch on a null String throws
        // NullPointerException. "B" and "C" pick their own pairs, and any other value falls back
        // to the A pair.
        switch (JBYSdkContents.byServerId) {
            case "B":
                appKey = JBYSdkContents.B_appKey;
                appid = JBYSdkContents.B_appid;
                break;
            case "C":
                appKey = JBYSdkContents.C_appKey;
                appid = JBYSdkContents.C_appid;
                break;
            default:
                appKey = JBYSdkContents.A_appKey;
                appid = JBYSdkContents.A_appid;
                break;
        }
        objData.addProperty("appKey", appKey);
        objData.addProperty("appid", appid);
        return objData;
    }

    private Map<String, String> parseUrlParameters(String url) {
        Map<String, String> params = new HashMap<>();
        String[] pairs = url.split("&");
        try {
            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                // Keeps only pairs with exactly one '=' and URL-decodes both sides as UTF-8. For
                // example, "k=a%20b" gives k -> "a b", while "k=a=b" is skipped. A later duplicate
                // key overwrites an earlier one.
                if (keyValue.length == 2) {
                    String key = URLDecoder.decode(keyValue[0], "UTF-8");
                    String value = URLDecoder.decode(keyValue[1], "UTF-8");
                    params.put(key, value);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params;
    }
}
