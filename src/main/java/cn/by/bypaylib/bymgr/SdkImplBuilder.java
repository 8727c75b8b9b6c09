/*
 * Entry point of the payment SDK. DoInit records the app credentials and the orientation flag, and
 * BYPay opens a loading dialog and passes the order and those credentials to BaseMgr.checkToken.
 * The two lifecycle methods forward to the ByPayView singleton. DoInit has to succeed before
 * BYPay, because only DoInit sets the mAppID and mAppKey that BYPay reads.
 */
package cn.by.bypaylib.bymgr;

import android.app.Activity;

import cn.by.bypaylib.listener.BYInitListener;
import cn.by.bypaylib.listener.BYPayListener;
import cn.by.bypaylib.utils.BtnClickUtils;
import cn.by.bypaylib.utils.loadDialogUtils;
import cn.by.bypaylib.view.BaseMgr;
import cn.by.bypaylib.view.ByPayView;

public class SdkImplBuilder extends SdkBuilder{
    private String mAppID;
    private String mAppKey;
    /**
     * Static so that BYUtils.setScreenStatus and ByPayView can read the orientation chosen at init
     * without holding this builder.
     */
    public static Boolean _isLandscape = false;
    /** 初始化sdk*/
    @Override
    public void DoInit(Activity activity, String appId, String appKey, Boolean isLandscape, final BYInitListener mBypayInitListener){
        // If both strings are non-empty but the activity is null, nothing is stored and neither
        // callback runs.
        if (!appId.equals("") & !appKey.equals("")){
            if (activity != null) {
                _isLandscape = isLandscape;
                this.mAppID = appId;
                this.mAppKey = appKey;
                mBypayInitListener.onInitSuccess(0,"初始化成功");
            }
        }else{
            mBypayInitListener.onInitFail(-1,"初始化失败");
        }
    }
    /** 发起支付*/
    @Override
    public void BYPay(Activity _act, BYPayInfo bypayinfo,BYPayListener bypayListener){
        loadDialogUtils.createLoadingDialog(_act, "加载中...");
        // The token request starts only when BtnClickUtils.isFastClick() returns true; if starting
        // it throws, the dialog closes and -1 is reported.
        if (BtnClickUtils.isFastClick()){
            try{
                BaseMgr.getInstance().checkToken(_act,mAppID,mAppKey,bypayinfo,bypayListener);
            }catch (Exception e){
                e.printStackTrace();
                loadDialogUtils.closeDialog();
                bypayListener.onPayResult(-1, "支付失败");
            }
        }

    }
    @Override
    public void onResume() {
        ByPayView.getInstance().onResume();
    }
    @Override
    public void onDestroy() {
        ByPayView.getInstance().onDestroy();
    }
}
