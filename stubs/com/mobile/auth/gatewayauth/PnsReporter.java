/*
 * Stand-in for the number-auth sign-in SDK (com.mobile.auth.gatewayauth): its logger switch. The
 * stand-in keeps no log of its own, so the switch changes nothing.
 */
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    public void setLoggerEnable(boolean enable) {
    }
}
