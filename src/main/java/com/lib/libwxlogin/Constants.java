/*
 * Holds the WeChat app ID used to create and register the API.
 */
package com.lib.libwxlogin;

public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
