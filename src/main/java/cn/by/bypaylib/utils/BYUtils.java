/*
 * Static helpers for the payment flow. They check for an installed app and a live network, read
 * the screen orientation or force it from the init flag, and pull one query value out of a URL.
 * They also route a URL either into the payment WebView or out to another app. Handing a URL to
 * another app sets BaseMgr.ispayResult, and ByPayView.onResume later uses that flag to query the
 * order.
 */
package cn.by.bypaylib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import cn.by.bypaylib.bymgr.SdkImplBuilder;
import cn.by.bypaylib.view.BYContents;
import cn.by.bypaylib.view.BaseMgr;

public class BYUtils {
    public static boolean isSoftAvilible(Context context, String pakegename) {
        try {
            // getPackageInfo throws when the package is not installed, so any exception is read as
            // absent.
            context.getPackageManager().getPackageInfo(pakegename,0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // Returns false when there is no active network, as well as when the active one is not
            // available.
            return  ni != null ? ni.isAvailable() : false;
        }
    }
    // 判断屏幕方向
    public static boolean screenState(Activity activity) {
        int mo = activity.getResources().getConfiguration().orientation;
        if (mo == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }else{
            return false;
        }
    }
    public static String getValueByName(String url, String name) {
        String result = "";
        // With no "?", indexOf gives -1 and the whole string is searched. Example: url
        // "item:Pay?payMethod=2&x=1" with name "payMethod" splits into "payMethod=2" and "x=1";
        // the first pair contains the name and yields "2". If no pair contains the name, the
        // result is "".
        int index = url.indexOf("?");
        String temp = url.substring(index + 1);
        String[] keyValue = temp.split("&");
        for (String str : keyValue) {
            if (str.contains(name)) {
                result = str.replace(name + "=", "");
                break;
            }
        }
        return result;
    }
    /** 调试模式下显示Toast*/
    public static void showToast(Activity act, String valueListStr) {
        if (BYContents.isDebug){
            Toast.makeText(act, valueListStr, Toast.LENGTH_SHORT).show();
        }
    }
    public static void setScreenStatus(Activity _act) {
        try {
            if (SdkImplBuilder._isLandscape){
                _act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }else {
                _act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){
        }
    }
    public static void byOpenUrl(final Activity activity, final WebView webView, final String url) {
        // Posted to the UI thread because this is also reached from OkHttp callbacks, and the
        // WebView calls and startActivity below belong on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The "http" prefix also matches "https"; such URLs load in the given WebView, and
                // anything else is opened with an ACTION_VIEW intent.
                if (url.startsWith("http")) {
                    try {
                        if(webView != null){
                            webView.loadUrl(url);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // Set before leaving the app so that ByPayView.onResume queries the order when
                    // the user comes back.
                    BaseMgr.getInstance().ispayResult = true;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    activity.startActivity(intent);
                }

            }
        });
    }

    public static boolean OpenApp(Activity activity, String url) {
        // Returns true once a non-http URL has been handed to another app, and false so the caller
        // can load http URLs itself.
        if (!url.startsWith("http")) {
            byOpenUrl(activity,null,url);
            return true;
        }
        return false;
    }
}
