/*
 * Callbacks that report the outcome of initialisation as a status code and a message.
 */
package cn.by.bypaylib.listener;

public interface BYInitListener {
    void onInitSuccess(int statusCode, String message);

    void onInitFail(int statusCode, String message);
}
