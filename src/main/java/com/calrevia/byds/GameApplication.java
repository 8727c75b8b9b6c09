/*
 * Hands each application lifecycle callback to the shared JBYApplication instance after the
 * framework's own handling. Android calls attachBaseContext before onCreate, so JBYApplication
 * receives the base context before initsdk runs.
 */
package com.calrevia.byds;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.zalleLia.classes.JBYApplication;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        // super runs first so the Application is fully created before SDK initialization.
        super.onCreate();
        JBYApplication.getInstance().initsdk(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        JBYApplication.getInstance().attachBaseContext(base);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        JBYApplication.getInstance().onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        JBYApplication.getInstance().onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JBYApplication.getInstance().onConfigurationChanged(newConfig);
    }
}
