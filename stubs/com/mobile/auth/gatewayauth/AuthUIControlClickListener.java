/*
 * Stand-in for the number-auth sign-in SDK (com.mobile.auth.gatewayauth): clicks and keys on the
 * auth page, reported by code.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
