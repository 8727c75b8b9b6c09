/*
 * Configures the one-click phone-number login page as a centered landscape dialog, and restores
 * the host activity's orientation afterwards. configAuthPage first installs a click listener for
 * the page's built-in controls, then clears earlier registered layouts and adds a custom landscape
 * layout with close, SMS, account and WeChat buttons. It derives the dialog size and vertical
 * offsets from the screen size and applies them to the AuthUIConfig. On API 26 it forces sensor
 * landscape and keeps the old orientation in mOldScreenOrientation, which onResume restores.
 */
package ymzy.aliyun.com.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ymzy.aliyun.com.AccountLogin;
import ymzy.aliyun.com.AliyunAuth;
import ymzy.aliyun.com.AliyunPhoneCode;
import ymzy.aliyun.com.AppUtils;
import ymzy.aliyun.com.PrivacyItem;
import ymzy.aliyun.com.PureToastUtils;
import ymzy.aliyun.com.R;
import ymzy.aliyun.com.SMSLogin;

/**
 * 弹窗 - 横屏
 */
public class DialogLandConfig extends BaseUIConfig {

    private final String TAG = "DialogLandConfig";
    /**
     * Requested orientation captured before forcing landscape; it is only assigned on API 26.
     */
    private int mOldScreenOrientation;

    public DialogLandConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    @Override
    public void configAuthPage() {
        // ----------- 授权页回调事件监听 --------
        mAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            // Receives every control event from the auth page; jsonObj carries the event payload,
            // and JSON that cannot be parsed falls back to an empty object so the opt* lookups
            // return false or "".
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                JSONObject jsonObject = null;
                try {
                    if (TextUtils.isEmpty(jsonObj)) {
                        jsonObject = null;
                    } else {
                        jsonObject = new JSONObject(jsonObj);
                    }
                } catch (JSONException ignored) {
                    jsonObject = new JSONObject();
                }
                switch (code) {
                    // checkbox状态变为勾选或取消
                    case "700003":
                        Log.e(TAG, "checkbox状态变为" + jsonObject.optBoolean("isChecked"));
                        break;

                    // 点击协议
                    case "700004":
                        Log.e(TAG, "点击协议，name: " + jsonObject.optString("name") + ", url: " + jsonObject.optString("url"));
                        break;
                    // 默认切换按钮（其他登录方式）
                    case "700001":
                        Log.e(TAG, "点击了授权页默认切换其他登录方式");
                        break;
                    // 默认返回按钮
                    case "700000":
                        Log.e(TAG, "点击了授权页默认返回按钮");
                        break;
                    // 左上角返回按钮，由接入方控制
                    case "700010":
                        Log.e(TAG, "用户调用userControlAuthPageCancel后使用左上角返回按钮返回交由sdk接入方控制");
                        // 通知关闭，并关闭授权页和当前页面
                        AliyunAuth.getInstance().myCallBack.onResult(-1, "close");
                        mAuthHelper.quitLoginPage();
                        mActivity.finish();
                        break;
                    // 点击登录按钮，未勾选协议时提示
                    case "700002":
                        // Login taps always report here; the toast appears only when the payload
                        // says the protocol box is unchecked.
                        if (!jsonObject.optBoolean("isChecked")) {
                            PureToastUtils.showPureTextToast(mContext, mContext.getString(R.string.custom_toast));
                        }
                        break;
                    // 物理返回键，由接入方控制
                    case "700011":
                        Log.e(TAG, "用户调用userControlAuthPageCancel后使用物理返回键返回交由sdk接入方控制");
                        // Unlike 700010, this only notifies the caller and leaves closing the page
                        // to it.
                        AliyunAuth.getInstance().myCallBack.onResult(-1, "close");
                        break;
                    default:
                        break;
                }
            }
        });
        // 移除之前注册的布局
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.removePrivacyAuthRegisterViewConfig();
        mAuthHelper.removePrivacyRegisterXmlConfig();

        // Android 8.0 上记录原方向并手动切换为横屏，onResume 中恢复
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            mOldScreenOrientation = mActivity.getRequestedOrientation();
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Called with the landscape constant before the dialog size is computed from
        // mScreenWidthDp and mScreenHeightDp.
        updateScreenSize(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // 弹窗宽高
        Point dialogSize = AppUtils.calculateLandscapeDialogSize(mScreenWidthDp, mScreenHeightDp);
        int dialogWidth = dialogSize.x;
        int dialogHeight = dialogSize.y;

        // All vertical offsets derive from the dialog height with integer division, e.g. height
        // 300 gives topMargin 250, itemHeight 25, iconWidth (250 - 25) / 10 = 22.
        int topMargin = dialogHeight - 50;
        int itemHeight = topMargin / 10;
        int iconWidth = (topMargin - itemHeight) / 10;

        // With itemHeight 25 this is (int) 57.5 = 57; the value is only written to the log in
        // onViewCreated.
        int righLayoutTopMargin = (int) (itemHeight * 2.3);

        mAuthHelper.addAuthRegisterXmlConfig(
                new AuthRegisterXmlConfig.Builder()
                        .setLayout(R.layout.custom_land_dialog, new AbstractPnsViewDelegate() {
                            @Override
                            public void onViewCreated(View view) {
                                View smsBtn = findViewById(R.id.btn_shouji);
                                View accountBtn = findViewById(R.id.btn_account);
                                View weChatBtn = findViewById(R.id.btn_wx);
                                View viewGroup = findViewById(R.id.container_icon);
                                // 短信，账号，微信 登录方式按钮
                                AliyunAuth.getInstance().bindLoginMethodViews(smsBtn, accountBtn, weChatBtn, viewGroup);

                                findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Closes only the auth page, with no result sent to the
                                        // callback.
                                        mAuthHelper.quitLoginPage();
                                    }
                                });
                                // 短信登录按钮
                                smsBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 关闭sdk授权页
                                        mAuthHelper.quitLoginPage();
                                        // The auth page is closed first, then the SMS screen opens
                                        // with the AliYunAuthWay source.
                                        SMSLogin.openSmsLogin(mActivity, SMSLogin.AliYunAuthWay);
                                    }
                                });
                                // 账号登录按钮
                                accountBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 关闭sdk授权页
                                        mAuthHelper.quitLoginPage();
                                        // Same sequence as SMS: quit the auth page, then open
                                        // account login tagged with AliYunAuthWay.
                                        AccountLogin.openAccountLogin(mActivity, SMSLogin.AliYunAuthWay);
                                    }
                                });

                                // 微信登录按钮
                                weChatBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // 点击了微信登录
                                        Map<String, String> reqMap = new HashMap<>();
                                        reqMap.put("code", "0");
                                        reqMap.put("message", "点击了微信登录");
                                        // Reports the WeChat choice through the static callback
                                        // with code "0"; the auth page is left open.
                                        AliyunAuth.execCallBack(AliyunPhoneCode.WX_LOGIN_SUCCESS, reqMap);
                                    }
                                });

                                Log.e(TAG, "iconTopMargin" + AppUtils.dp2px(getContext(), righLayoutTopMargin + 50));
                                // The cast requires container_icon to sit in a RelativeLayout; its
                                // existing params object is changed in place.
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup.getLayoutParams();
                                // Margins are computed in dp then converted to pixels, e.g.
                                // iconWidth 22 gives 176 dp from the top and width dialogWidth -
                                // 150 dp.
                                params.topMargin = AppUtils.dp2px(getContext(), 8 * iconWidth);
                                params.width = AppUtils.dp2px(getContext(), dialogWidth - 150);
                            }
                        }).build());

        // Registers the privacy layout with a delegate that does nothing, so the layout is shown
        // without added behaviour.
        mAuthHelper.addPrivacyRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.custom_privacy_port, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                    }
                }).build());
        // 授权页属性配置
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder();
        // Starts with the protocol checkbox ticked, so event 700002 shows its toast only after the
        // user unticks it.
        mAuthHelper.setProtocolChecked(true);
        // 获取协议数组
        List<PrivacyItem> agreementList = AliyunAuth.getInstance().getPrivacyAgreementList();
        int size = agreementList.size();
        // 处理公司协议
        switch (size) {
            case 1: {
                builder.setAppPrivacyOne(agreementList.get(0).title, agreementList.get(0).link);
                break;
            }
            case 2: {
                builder.setAppPrivacyOne(agreementList.get(0).title, agreementList.get(0).link);
                builder.setAppPrivacyTwo(agreementList.get(1).title, agreementList.get(1).link);
                break;
            }
            case 3: {
                builder.setAppPrivacyOne(agreementList.get(0).title, agreementList.get(0).link);
                builder.setAppPrivacyTwo(agreementList.get(1).title, agreementList.get(1).link);
                builder.setAppPrivacyThree(agreementList.get(2).title, agreementList.get(2).link);
                break;
            }
            default:
                break;
        }

        // Privacy text uses gray for plain text and red for the agreement links.
        mAuthHelper.setAuthUIConfig(builder.setAppPrivacyColor(Color.GRAY, Color.RED)
                // 导航栏
                .setNavHidden(true)
                // 是否隐藏登录按钮下方Toast文本
                .setLogBtnToastHidden(true)

                // logo
                .setLogoHidden(true)

                .setPrivacyAlertIsNeedShow(false)
                // slogan
                .setSloganHidden(false)
                .setSloganOffsetY((int) (1.8 * iconWidth))

                // 是否隐藏切换账号
                .setSwitchAccHidden(true)
                // 状态栏
                .setStatusBarHidden(true)
                .setStatusBarColor(Color.parseColor("#80000000"))
                // 手机号码
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setNumberSizeDp(22)
                .setNumFieldOffsetY((int) (iconWidth * 0.6))

                // 隐私栏
                .setPrivacyOffsetY_B(20)

                // 登录按钮
                .setLogBtnOffsetY((int) (iconWidth * 3.3))
                .setLogBtnOffsetX(0)
                .setLogBtnMarginLeftAndRight(0)
                .setLogBtnWidth((int) (dialogWidth * 0.8))
                // 弹窗参数
                .setDialogAlpha(0.5f)
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnHeight(51)
                // 弹窗参数 宽高
                .setDialogWidth(dialogWidth)
                .setDialogHeight(dialogHeight)
                .setDialogBottom(false)
                // 设置授权页Activity进出动画
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                //隐私栏 - 协议
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                // 页面展示方向 - 横屏
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                .create());
    }

    /**
     * Restores the orientation recorded in configAuthPage on API 26, requesting it only when it
     * differs from the current request.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The same API 26 check guards the restore because mOldScreenOrientation is only recorded
        // on that version.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && mOldScreenOrientation != mActivity.getRequestedOrientation()) {
            mActivity.setRequestedOrientation(mOldScreenOrientation);
        }
    }

}
