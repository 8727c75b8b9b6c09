/*
 * Reaches package-private parts of the sign-in helper from its own package: helper returns the one
 * AliyunAuth.init made, and cancelLoginPage fires its token-failure listener with code "700000".
 */
package com.mobile.auth.gatewayauth;

/** What the tests need of the sign-in SDK stand-in beyond its public calls. */
public final class SignInSdk {
    private SignInSdk() {
    }

    /** The helper that AliyunAuth.init set up. */
    public static PhoneNumberAuthHelper helper() {
        return PhoneNumberAuthHelper.getHelper();
    }

    /** Reports, as the SDK does, that the user cancelled the login page. */
    public static void cancelLoginPage() {
        helper().tokenResultListener.onTokenFailed(PhoneNumberAuthHelper.result("700000", "用户取消操作"));
    }
}
