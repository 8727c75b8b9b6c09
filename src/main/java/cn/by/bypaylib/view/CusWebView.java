/*
 * A WebView built from an Activity; it adds nothing to WebView beyond requiring that type of
 * context.
 */
package cn.by.bypaylib.view;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The cashier's WebView.
 */
public class CusWebView extends WebView {

    public CusWebView(Activity activity) {
        super(activity);
    }
}
