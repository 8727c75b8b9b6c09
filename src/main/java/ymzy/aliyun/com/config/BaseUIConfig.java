/*
 * Shared state and screen measuring for phone-number auth page configurations. init maps a type
 * number to a concrete subclass, whose configAuthPage styles the page through the
 * PhoneNumberAuthHelper stored here. updateScreenSize fills the dp fields that subclasses can size
 * against, and onResume is an empty hook they may override.
 */
package ymzy.aliyun.com.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import ymzy.aliyun.com.AppUtils;

/**
 * Base of the auth page configurations; init picks the one for a type.
 */
public abstract class BaseUIConfig {
    public Activity mActivity;
    public Context mContext;
    public PhoneNumberAuthHelper mAuthHelper;
    /**
     * Set only by updateScreenSize; both fields stay 0 until it has run.
     */
    public int mScreenWidthDp;
    public int mScreenHeightDp;

    /**
     * Type 1 is the landscape dialog, the only configuration there is.
     */
    public static BaseUIConfig init(int type, Activity activity, PhoneNumberAuthHelper authHelper) {
        switch (type) {
            case 1:
                return new DialogLandConfig(activity, authHelper);
            default:
                // Any other type returns null, so a caller must check the result before calling
                // configAuthPage.
                return null;
        }
    }

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        // The application context is what updateScreenSize reads display metrics from.
        mContext = activity.getApplicationContext();
        mAuthHelper = authHelper;
    }

    /**
     * Sets the screen size in dp as the auth page sees it in that orientation: in landscape the
     * longer side is the width.
     */
    protected void updateScreenSize(int authPageScreenOrientation) {
        int width = AppUtils.getPhoneWidthPixels(mContext);
        int height = AppUtils.getPhoneHeightPixels(mContext);
        float density = mContext.getResources().getDisplayMetrics().density;
        // Dividing by density turns pixels into dp, truncated: 1080x2340 px at density 3 gives 780
        // and 360 dp.
        int longSide = (int) (Math.max(width, height) / density);
        int shortSide = (int) (Math.min(width, height) / density);
        // Only the four landscape constants put the long side first; portrait, unspecified and
        // every other value take the default branch.
        switch (authPageScreenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                mScreenWidthDp = longSide;
                mScreenHeightDp = shortSide;
                break;
            default:
                mScreenWidthDp = shortSide;
                mScreenHeightDp = longSide;
                break;
        }
    }

    public abstract void configAuthPage();

    public void onResume() {
    }
}
