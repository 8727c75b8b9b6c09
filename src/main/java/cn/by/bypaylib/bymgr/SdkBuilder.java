/*
 * Abstract contract for the pay SDK's four steps: initialise with app credentials, pay one
 * BYPayInfo with a result listener, and follow the activity's resume and destroy.
 */
package cn.by.bypaylib.bymgr;

import android.app.Activity;

import cn.by.bypaylib.listener.BYInitListener;
import cn.by.bypaylib.listener.BYPayListener;

/**
 * The pay SDK's steps, which SdkDirector hands on to.
 */
public abstract class SdkBuilder {
    /**
     * isLandscape is a boxed Boolean, so it may arrive as null.
     */
    public abstract void DoInit(Activity activity, String appId, String appKey, Boolean isLandscape, BYInitListener mBypayInitListener);

    public abstract void BYPay(Activity _act, BYPayInfo bypayinfo, BYPayListener bypayListener);

    public abstract void onResume();

    public abstract void onDestroy();
}
