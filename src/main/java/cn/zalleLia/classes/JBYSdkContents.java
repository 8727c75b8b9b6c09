/*
 * Holds shared SDK settings as static fields. These are fixed credentials for the analytics and
 * payment SDKs, plus mutable values that other classes read when they are called.
 */
package cn.zalleLia.classes;

public class JBYSdkContents {
    public static final int USE_BY_LOGIN = 0;
    public static final int USE_BY_PURCHASE = 1;

    public static String byLoginType;

    /**
     * JBYPayHelper.getPayConfig switches on this value. "B" and "C" select their credential pairs,
     * any other value selects the A pair, and null makes that switch throw.
     */
    public static String byServerId; // 服务器id 用于区分服

    /**
     * 昵称后缀
     */
    public static String NICK_FIX = "BY";

    /**
     * 账号前缀
     */
    public static String ACCOUNT_FIX = "BY";

    /**
     * 渠道号
     */
    public static String bySpreadID;

    /**
     * Handed to UMStatistics, together with bySpreadID, when JBYUMHelper.DoInitApplication runs.
     */
    public static final String UM_APPKEY = "YOUR_UMENG_APP_KEY";
    public static final String UMENG_MESSAGE_SECRET = "";

    /**
     * Each server id has an appid and appKey pair, which getPayConfig looks up.
     */
    public static final String B_appid = "YOUR_BY_APP_ID_B";
    public static final String B_appKey = "YOUR_BY_APP_KEY_B";

    public static final String A_appid = "YOUR_BY_APP_ID_A";
    public static final String A_appKey = "YOUR_BY_APP_KEY_A";

    public static final String C_appid = "YOUR_BY_APP_ID_C";
    public static final String C_appKey = "YOUR_BY_APP_KEY_B";

    /**
     * 设置logo
     */
    public static String byLogoType;
    public static final String byLogoUrl = "logo";

    public static boolean SHOW_AGREEMENT_BTN = false;
    public static String byControlVersion;
}
