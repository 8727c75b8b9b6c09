/*
 * Lazily created singleton that the application class calls into. Only initsdk does anything: it
 * hands the Application to JBYUMHelper. The memory, configuration and base-context hooks are
 * empty.
 */
package cn.zalleLia.classes;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application-level entry of the SDKs, called from GameApplication.
 */
public class JBYApplication {

    private static JBYApplication mInstance;

    public static JBYApplication getInstance() {
        if (mInstance == null) {
            mInstance = new JBYApplication();
        }
        return mInstance;
    }

    /**
     * Starts analytics and crash reports.
     */
    public void initsdk(Application application) {
        // This is the application-wide setup; AppActivity.onCreate later calls DoInit on the same
        // helper with the activity.
        JBYUMHelper.getInstance().DoInitApplication(application);
    }

    public void attachBaseContext(Context base) {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
