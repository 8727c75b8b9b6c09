/*
 * A dialog whose window gets exact pixel sizes while it is constructed, after its content view is
 * set.
 */
package cn.by.bypaylib.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

/**
 * A dialog of the given size in pixels that shows the given view.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Activity activity, int width, int height, View layout, int style) {
        super(activity, style);
        setContentView(layout);
        // The window's attributes are read, changed and written back, so every attribute other
        // than the size keeps its value.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = height;
        getWindow().setAttributes(params);
    }
}
