/*
 * Forwards analytics calls to the Umeng SDK through one lazily created shared instance.
 * DoInitApplication runs first with the app context and keys. The other methods pass an Activity
 * and event data straight to MobclickAgent, including page pause and resume and profile sign-in
 * and sign-out. onEventObject posts its call to the Activity's UI thread; the others run on the
 * caller's thread.
 */
package com.callenia.umstatistics;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class UMStatistics {
    private static UMStatistics mInstance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static UMStatistics getInstance() {
        if (mInstance == null) {
            mInstance = new UMStatistics();
        }
        return mInstance;
    }

    public void DoInitApplication(Context appContext, String UM_APPKEY, String spreadID, String UMENG_MESSAGE_SECRET) {
        UMConfigure.setLogEnabled(false);
        // The channel is spreadID with "APP" in front, so spreadID "12" gives the channel "APP12".
        UMConfigure.init(appContext, UM_APPKEY, "APP" + spreadID, UMConfigure.DEVICE_TYPE_PHONE, UMENG_MESSAGE_SECRET);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // 支持在子进程中统计自定义事件
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public void onEvent(Activity mainActivity, String eventID, String label) {
        MobclickAgent.onEvent(mainActivity, eventID, label);
    }

    public void onEventObject(final Activity mainActivity, final String eventID, final Map hsParms) {
        // Posts to the UI thread, so the event is recorded after this method has returned, not
        // during the call.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEventObject(mainActivity, eventID, hsParms);
            }
        });

    }

    public void umSetPlayerLevel(int level) {
    }

    public void umOnProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    public void umOnProfileSignIn(String userId) {
        MobclickAgent.onProfileSignIn(userId);
    }

    public void umOnKillProcess(Activity mainActivity) {
        MobclickAgent.onKillProcess(mainActivity);
    }

    public void onPause(Activity mainActivity) {
        MobclickAgent.onPause(mainActivity);
    }

    public void onResume(Activity mainActivity) {
        MobclickAgent.onResume(mainActivity);
    }
}
