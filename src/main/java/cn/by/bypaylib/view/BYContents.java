/*
 * Holds the SDK's endpoint URLs, the package names of the payment apps and the custom link
 * prefixes the H5 page navigates to. The static block fills every URL when the class loads, and
 * setSdkUrl rebuilds all of them from a new server base.
 */
package cn.by.bypaylib.view;

public class BYContents {
    //生产地址域名
    public static String SDK_URL;
   //H5收银台路径
    protected static String H5_PAY_URL;
    //请求订单
    protected static String REQUES_ORDER_URL;
    //订单查询
    protected static String QUERY_ORDER_URL;
    //支付结果页
    protected static String PAY_RESULT_URL;
    //获取token签名
    protected static String REQUES_TOKEN_URL;
    //微信包名
    public static String WX_PACKAGE_NAME = "com.tencent.mm";
    //支付宝包名
    public static String AL_PACKAGE_NAME = "com.eg.android.AlipayGphone";
    //银联包名
    public static String UNION_PACKAGE_NAME = "com.unionpay";
    //银联通知地址
    protected static String UNION_NATIFY_URL;

    //返回
    protected static String BYSDK_BACK= "item:back";
    //支付取消
    protected static String BYSDK_PAYCANCEL= "item:payCancel";
    //支付
    protected static String BYSDK_PAY = "item:Pay?";
    //是否显示调试提示
    public static boolean isDebug = false;

    static {
        setSdkUrl("https://open-sdk.example");
    }

    /**
     * Sets the server and builds every request and page URL from it.
     */
    public static void setSdkUrl(String sdkUrl) {
        SDK_URL = sdkUrl;
        // H5_PAY_URL and PAY_RESULT_URL end in "?", so callers append query parameters straight
        // after them. For a base X, QUERY_ORDER_URL becomes X + "/index.php/Sdk/Query/".
        H5_PAY_URL = SDK_URL + "/index.php/Sdk/Recharge/?";
        REQUES_ORDER_URL = SDK_URL + "/index.php/Sdk/Order/";
        QUERY_ORDER_URL = SDK_URL + "/index.php/Sdk/Query/";
        PAY_RESULT_URL = SDK_URL + "/index.php/Sdk/Recharge/result.php?";
        REQUES_TOKEN_URL = SDK_URL + "/index.php/Sdk/Check/";
        UNION_NATIFY_URL = SDK_URL + "/index.php/Sdk/Notify/yinlian.php";
    }
}
