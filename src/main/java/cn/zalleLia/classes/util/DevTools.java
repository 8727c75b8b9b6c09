/*
 * Two helpers: one encodes a bitmap as PNG bytes, the other makes transaction ids from a type
 * prefix that stay unique within the process.
 */
package cn.zalleLia.classes.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class DevTools {

    /**
     * The bitmap as PNG bytes; it is recycled afterwards when needRecycle is true.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the bytes.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // The bitmap is recycled only after compress has written every byte to the stream; the
            // caller must not draw or reuse bmp afterwards.
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * Shared by all callers and guarded by the synchronized on buildTransaction. It restarts at 0
     * whenever the process starts.
     */
    private static int transactionCount = 0;

    /**
     * A transaction id made of the type, the current time and a counter, e.g.
     * "img1700000000000_0"; the counter keeps two ids of the same millisecond apart.
     */
    public static synchronized String buildTransaction(String type) {
        // The count is appended without padding after the time, so the tenth call in a process
        // ends in "_9".
        return type + System.currentTimeMillis() + "_" + (transactionCount++);
    }
}
