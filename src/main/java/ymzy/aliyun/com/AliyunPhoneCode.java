/*
 * Integer result codes passed first to MyCallBack.onResult, telling the host which login step
 * produced the accompanying JSON message; all twelve values are distinct.
 */
package ymzy.aliyun.com;

public class AliyunPhoneCode {
    public static final int ALIYUN_PHONE_CODE_SUCCESS = 0;
    public static final int ALIYUN_PHONE_CODE_CANCEL = 1;
    public static final int ALIYUN_PHONE_CODE_ERROR = 2;
    public static final int ALIYUN_PHONE_SMS_CODE = 3;
    public static final int ALIYUN_PHONE_SMS_LOGIN = 4;
    public static final int ALIYUN_PHONE_SMS_LOGIN_CANCEL = 5;
    public static final int APPLE_LOGIN_SUCCESS = 6;
    public static final int APPLE_LOGIN_ERROR = 7;

    public static final int ALIYUN_PHONE_SMS_VIEW = 8;
    public static final int ALIYUN_PHONE_SMS_CHECK = 9;
    public static final int WX_LOGIN_SUCCESS = 10;

    public static final int ACCOUNT_LOGIN_SUCCESS = 11;
}
