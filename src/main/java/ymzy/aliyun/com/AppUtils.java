/*
 * Screen-size helpers: raw pixel sizes from the context's display metrics, a dialog size fitted to
 * them, and dp to px conversion.
 */
package ymzy.aliyun.com;

import android.content.Context;
import android.graphics.Point;

public class AppUtils {

    public static int getPhoneWidthPixels(Context context) {
        // Display metrics follow the current orientation, so width and height swap when the screen
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPhoneHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A 3:2 landscape dialog, as large as fits in 90 % of the width and 85 % of the height, in
     * the unit of the arguments: 1920x1080 gives 1377x918, 1080x1920 gives 972x648.
     */
    public static Point calculateLandscapeDialogSize(int width, int height) {
        // Each integer step truncates in order. For 1080x1920, 1080*9/10 = 972 beats
        // 1920*85/100*3/2 = 2448, so the width bound wins; for 1920x1080 the height bound of 1377
        // wins over 1728.
        int dialogWidth = Math.min(width * 9 / 10, height * 85 / 100 * 3 / 2);
        return new Point(dialogWidth, dialogWidth * 2 / 3);
    }

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
