/*
 * Throttles actions across the whole process: one shared timestamp lets at most one call per
 * second through.
 */
package cn.by.bypaylib.utils;

public class BtnClickUtils {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * -1 marks that no call has gone ahead yet.
     */
    private static long lastClickTime = -1;

    /**
     * True when the call may go ahead: the first call, or one at least a second after the last
     * call that went ahead.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A refused call leaves the timestamp alone, so repeated taps can't push back the next
        // allowed call.
        if (lastClickTime < 0 || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
