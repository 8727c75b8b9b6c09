/*
 * Host listener receiving each login result code with its JSON message.
 */
package ymzy.aliyun.com;

@FunctionalInterface
public interface MyCallBack {
    void onResult(int code, String msg);
}
