/*
 * Stand-in for the number-auth sign-in SDK (com.mobile.auth.gatewayauth), which no registry
 * serves. Results arrive here as JSON text with a "code".
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
