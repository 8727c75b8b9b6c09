/*
 * Opens a URL in a minimal screen inside the app. openWebView packs the url and title into an
 * Intent, and WebViewActivity reads them back under the same two keys and loads the page.
 */
package ymzy.aliyun.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewUtils {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    /**
     * Opens the page in the app's own web page screen, titled with title. Any context will do.
     */
    public static void openWebView(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // screen; without it such a start throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows one web page, such as an agreement, under its title.
     */
    public static class WebViewActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A missing title extra gives a null title.
            setTitle(getIntent().getStringExtra(EXTRA_TITLE));
            WebView webView = new WebView(this);
            // A plain WebViewClient keeps followed links inside this WebView instead of handing
            // them to another app.
            webView.setWebViewClient(new WebViewClient());
            setContentView(webView);
            webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
        }
    }
}
