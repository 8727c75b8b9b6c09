/*
 * Builds the SMS login dialog used as a fallback or alternative to one-click login. openSmsLogin
 * replaces the static smsLogin with a new instance whose dialog is created, wired and shown at
 * once, and closeSMSLogin dismisses that latest dialog. Button handlers check the agreement box
 * and inputs, then report code requests and login attempts to the host through
 * AliyunAuth.execCallBack; the dialog itself neither sends nor verifies codes. Agreement text and
 * button visibility are read from AliyunAuth's shared state when the dialog is built.
 */
package ymzy.aliyun.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSLogin {
    private final Activity mActivity;
    private final Context mContext;
    public Dialog dialog = null;
    /**
     * AliYunAuthWay makes the close button return to getLoginTokenWithTimeout; 0, which AliyunAuth
     * passes, just closes.
     */
    public final int openWay;
    public static final int AliYunAuthWay = 1;
    /**
     * Each openSmsLogin call overwrites this, so closeSMSLogin reaches only the latest dialog.
     */
    public static SMSLogin smsLogin;

    public SMSLogin(Activity activity, int openWay) {
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
        this.openWay = openWay;
    }

    public static SMSLogin openSmsLogin(Activity activity, int openWay) {
        smsLogin = new SMSLogin(activity, openWay);
        // dialog is assigned only after smsLogin() returns; startCountDown reads it, which works
        // because it runs from a later click.
        smsLogin.dialog = smsLogin.smsLogin();
        return smsLogin;
    }

    public static void closeSMSLogin() {
        if (smsLogin != null) {
            smsLogin.dialog.dismiss();
        }
    }

    /**
     * Back and outside touches do not cancel it, so the close button is the way out; the window is
     * centred and sized by AppUtils.calculateLandscapeDialogSize from the screen size.
     */
    private Dialog smsLogin() {
        Dialog customDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
        customDialog.setContentView(R.layout.custom_sms_login);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        Window window = customDialog.getWindow();

        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            int sw = AppUtils.getPhoneWidthPixels(mContext);
            int sh = AppUtils.getPhoneHeightPixels(mContext);
            Point size = AppUtils.calculateLandscapeDialogSize(sw, sh);
            params.width = size.x;
            params.height = size.y;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        ImageView btnClose = customDialog.findViewById(R.id.btn_close);
        EditText etPhone = customDialog.findViewById(R.id.et_phone);
        EditText etVerificationCode = customDialog.findViewById(R.id.et_verification_code);
        TextView tvGetCode = customDialog.findViewById(R.id.tv_get_code);
        Button btnLogin = customDialog.findViewById(R.id.btn_login);
        ImageView btnWechat = customDialog.findViewById(R.id.btn_wechat);
        ImageView btnAccount = customDialog.findViewById(R.id.btn_account);
        CheckBox cbAgreement = customDialog.findViewById(R.id.cb_agreement);
        TextView tvAgreement = customDialog.findViewById(R.id.tv_agreement);
        // The checkbox and the wechat and account buttons take AliyunAuth's values at build time;
        // later flag changes do not reach an open dialog.
        cbAgreement.setChecked(AliyunAuth.getInstance().isAgree());
        btnWechat.setVisibility(AliyunAuth.getInstance().isWechatLoginVisible() ? View.VISIBLE : View.GONE);
        btnAccount.setVisibility(AliyunAuth.getInstance().isAccountLoginVisible() ? View.VISIBLE : View.GONE);
        if (btnClose != null) {
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    // Reruns routing with a 5000 ms timeout, which may land on one-click login or
                    // on a new SMS dialog.
                    if (openWay == AliYunAuthWay) {
                        AliyunAuth.getLoginTokenWithTimeout(5000);
                    }
                }
            });
        }
        if (tvGetCode != null) {
            tvGetCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A request is reported only with the box checked and a non-empty trimmed
                    // phone; the format is not checked, and the countdown starts before the host
                    // is told.
                    if (cbAgreement != null && cbAgreement.isChecked()) {
                        String phone = etPhone.getText().toString().trim();
                        if (phone.isEmpty()) {
                            PureToastUtils.showPureTextToast(mContext, "请输入手机号");
                            return;
                        }
                        startCountDown(tvGetCode);
                        String msg = "获取验证码";
                        Map<String, String> map = new HashMap<>();
                        map.put("message", msg);
                        map.put("phone", phone);
                        AliyunAuth.execCallBack(AliyunPhoneCode.ALIYUN_PHONE_SMS_CODE, map);
                    } else {
                        PureToastUtils.showPureTextToast(mContext, "请先同意用户协议和隐私协议");
                    }
                }
            });
        }
        if (btnLogin != null) {
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cbAgreement != null && cbAgreement.isChecked()) {
                        String phone = etPhone.getText().toString().trim();
                        if (phone.isEmpty()) {
                            PureToastUtils.showPureTextToast(mContext, "请输入手机号");
                            return;
                        }
                        String verificationCode = etVerificationCode.getText().toString().trim();
                        if (verificationCode.isEmpty()) {
                            PureToastUtils.showPureTextToast(mContext, "请输入验证码");
                            return;
                        }
                        Map<String, String> map = new HashMap<>();
                        // The country code is fixed; the host receives countryCode, phone and code
                        // as JSON with ALIYUN_PHONE_SMS_LOGIN.
                        map.put("countryCode", "+86");
                        map.put("phone", phone);
                        map.put("code", verificationCode);
                        AliyunAuth.execCallBack(AliyunPhoneCode.ALIYUN_PHONE_SMS_LOGIN, map);
                    } else {
                        PureToastUtils.showPureTextToast(mContext, "请阅读并同意用户协议");
                    }
                }
            });
        }
        if (btnWechat != null) {
            btnWechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same payload as the wechat route in getLoginTokenWithTimeout; this dialog
                    // stays open.
                    Map<String, String> map = new HashMap<>();
                    map.put("code", "1");
                    map.put("message", "点击了微信登录");
                    AliyunAuth.execCallBack(AliyunPhoneCode.WX_LOGIN_SUCCESS, map);
                }
            });
        }
        if (btnAccount != null) {
            // Swaps to the account dialog, passing the same openWay on.
            btnAccount.setOnClickListener(v -> {
                customDialog.dismiss();
                AccountLogin.openAccountLogin(mActivity, openWay);
            });
        }
        if (cbAgreement != null) {
            cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
        }

        if (tvAgreement != null) {
            setAgreementText(tvAgreement);
        }
        customDialog.show();
        return customDialog;
    }

    /**
     * Joins the titles after the lead-in, greys the whole text, then lays a red, non-underlined
     * clickable span over each title that calls WebViewUtils.openWebView with its link and title.
     * With the default titles of 4 and 6 characters after the 7-character lead-in, spans cover
     * 7–11 and 12–18.
     */
    private void setAgreementText(TextView tvAgreement) {
        List<Map<String, String>> privacyAgreementList = new ArrayList<>();
        for (PrivacyItem item : AliyunAuth.getInstance().getPrivacyAgreementList()) {
            Map<String, String> map = new HashMap<>();
            map.put("name", item.title);
            map.put("url", item.link);
            privacyAgreementList.add(map);
        }
        StringBuilder agreementBuilder = new StringBuilder();
        agreementBuilder.append("我已阅读并同意");
        for (int i = 0; i < privacyAgreementList.size(); i++) {
            if (i > 0) {
                agreementBuilder.append("和");
            }
            agreementBuilder.append(privacyAgreementList.get(i).get("name"));
        }
        SpannableString spannableString = new SpannableString(agreementBuilder.toString());
        int baseColor = Color.parseColor("#999999");
        spannableString.setSpan(new ForegroundColorSpan(baseColor), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int startIndex = "我已阅读并同意".length();
        for (int i = 0; i < privacyAgreementList.size(); i++) {
            String agreementName = privacyAgreementList.get(i).get("name");
            int endIndex = startIndex + agreementName.length();
            String url = privacyAgreementList.get(i).get("url");
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebViewUtils.openWebView(mContext, url, agreementName);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(Color.RED);
                }
            }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Skip the one-character separator between agreement names.
            startIndex = endIndex + (i < privacyAgreementList.size() - 1 ? 1 : 0);
        }

        tvAgreement.setText(spannableString);
        // LinkMovementMethod makes the spans receive taps; the transparent highlight hides the
        // press colour.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Locks the button for 60 s and shows whole seconds left, so 42500 ms shows "42s". When the
     * timer ends, the label and blue colour come back; closing the dialog cancels it.
     */
    private void startCountDown(final TextView tvGetCode) {
        tvGetCode.setEnabled(false);
        tvGetCode.setTextColor(Color.parseColor("#999999"));
        // Ticks every 1000 ms over 60000 ms, and onFinish restores the label and colour.
        final CountDownTimer timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tvGetCode.setEnabled(true);
                tvGetCode.setText("获取验证码");
                tvGetCode.setTextColor(Color.parseColor("#3498DB"));
            }
        }.start();
        // Stops with the dialog, so a closed dialog's views are not updated until the time is up.
        dialog.setOnDismissListener(d -> timer.cancel());
    }
}
