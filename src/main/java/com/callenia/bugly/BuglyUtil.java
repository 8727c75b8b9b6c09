/*
 * Wraps Bugly's CrashReport: doInit starts crash reporting with the application context, and
 * dotest raises a test Java crash.
 */
package com.callenia.bugly;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyUtil {
    public static void doInit(Application application){
        CrashReport.initCrashReport(application.getApplicationContext());
    }
    public static void dotest(){
        CrashReport.testJavaCrash();
    }
}
