/*
 * Forwards each pay call to one shared SdkBuilder held by a lazily created singleton. Every
 * getInstance call replaces the builder, so any holder of the instance reaches the builder given
 * last. Each forwarding method reads mBuilder at call time and adds nothing of its own.
 */
package cn.by.bypaylib.bymgr;

import android.app.Activity;

import cn.by.bypaylib.listener.BYInitListener;
import cn.by.bypaylib.listener.BYPayListener;

/**
 * Singleton that runs the SDK through the builder given to the latest getInstance call.
 */
public class SdkDirector {
    private static SdkDirector instance;
    private SdkBuilder mBuilder;

    private SdkDirector() {
    }

    public static synchronized SdkDirector getInstance(SdkBuilder builder) {
        if (instance == null) {
            instance = new SdkDirector();
        }
        // The builder is replaced even when the instance already exists; a null builder makes
        // every later forward throw NullPointerException.
        instance.mBuilder = builder;
        return instance;
    }

    public void DoInit(Activity activity, String appId, String appKey, Boolean isLandscape, BYInitListener mBypayInitListener) {
        mBuilder.DoInit(activity, appId, appKey, isLandscape, mBypayInitListener);
    }

    public void BYPay(Activity _act, BYPayInfo bypayinfo, BYPayListener bypayListener) {
        mBuilder.BYPay(_act, bypayinfo, bypayListener);
    }

    public void onResume() {
        mBuilder.onResume();
    }

    public void onDestroy() {
        mBuilder.onDestroy();
    }
}
