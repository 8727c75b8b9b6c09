/*
 * Callback that receives a payment's outcome as a single status code and message.
 */
package cn.by.bypaylib.listener;

public interface BYPayListener {
    void onPayResult(int statusCode, String message);
}
