/*
 * Shows a translucent, non-cancelable dialog for account-and-password login, sized for landscape
 * and centered on screen. openAccountLogin builds and shows a new dialog and keeps the latest
 * instance in a static field, so closeAccountLogin can dismiss it. Account login and WeChat report
 * through AliyunAuth.execCallBack and leave the dialog open; the phone button swaps to the SMS
 * dialog. The agreement checkbox starts from AliyunAuth's stored consent. Each privacy item title
 * in the agreement line becomes a red link that opens its page in a web view.
 */
package ymzy.aliyun.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class AccountLogin {

    private Dialog dialog;
    private final Activity activity;
    private final Context context;
    /**
     * Holds only the most recently opened instance; opening again replaces the reference without
     * dismissing the earlier dialog.
     */
    private static AccountLogin accountLogin;
    private final int openWay;

    public AccountLogin(Activity activity, int openWay) {
        this.activity = activity;
        // Toasts and web views use the application context, while the Dialog itself is built on
        // the Activity.
        this.context = activity.getApplicationContext();
        this.openWay = openWay;
    }

    public static AccountLogin openAccountLogin(Activity activity, int openWay) {
        accountLogin = new AccountLogin(activity, openWay);
        // createDialog also shows the dialog before returning it.
        accountLogin.dialog = accountLogin.createDialog();
        return accountLogin;
    }

    public static void closeAccountLogin() {
        // Does nothing when no dialog has been opened; the static reference is kept after
        // dismissing.
        if (accountLogin != null && accountLogin.dialog != null) {
            accountLogin.dialog.dismiss();
        }
    }

    private Dialog createDialog() {
        // The translucent theme plus the transparent background below leave only the layout's own
        // drawing visible.
        Dialog localDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        localDialog.setContentView(R.layout.custom_account_login);
        localDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps do not close it. The close and phone buttons dismiss it,
        // and so does closeAccountLogin.
        localDialog.setCancelable(false);
        localDialog.setCanceledOnTouchOutside(false);
        // 配置Dialog窗口
        configureWindow(localDialog.getWindow());
        ImageView btnClose = localDialog.findViewById(R.id.btn_close);
        EditText etAccount = localDialog.findViewById(R.id.et_account);
        EditText etPassword = localDialog.findViewById(R.id.et_password);
        Button btnLogin = localDialog.findViewById(R.id.btn_login);
        ImageView btnPhone = localDialog.findViewById(R.id.btn_phone);
        ImageView btnWechat = localDialog.findViewById(R.id.btn_wechat);
        CheckBox cbAgreement = localDialog.findViewById(R.id.cb_agreement);
        TextView tvAgreement = localDialog.findViewById(R.id.tv_agreement);
        // 设置初始状态
        cbAgreement.setChecked(AliyunAuth.getInstance().isAgree());
        // 按钮显示控制
        btnPhone.setVisibility(AliyunAuth.getInstance().isSmsLoginVisible() ? View.VISIBLE : View.GONE);
        btnWechat.setVisibility(AliyunAuth.getInstance().isWechatLoginVisible() ? View.VISIBLE : View.GONE);
        // 设置协议文本
        setAgreementText(tvAgreement);
        // 关闭按钮
        btnClose.setOnClickListener(v -> {
            localDialog.dismiss();
            // When opened from the one-click page, closing also requests a login token with a
            // timeout of 5000.
            if (openWay == SMSLogin.AliYunAuthWay) {
                AliyunAuth.getLoginTokenWithTimeout(5000);
            }
        });
        // 账号登录
        btnLogin.setOnClickListener(v -> {
            // 检查协议是否同意
            if (!cbAgreement.isChecked()) {
                PureToastUtils.showPureTextToast(context, "请阅读并同意用户协议");
                return;
            }
            // The account is trimmed but the password is kept as typed, so spaces in a password
            // count.
            String account = etAccount.getText().toString().trim();
            String password = etPassword.getText().toString();
            // Checks run in order: agreement, then account, then password. The first one that
            // fails shows a toast and stops the login.
            if (account.length() == 0) {
                PureToastUtils.showPureTextToast(context, "请输入账号");
                return;
            } else if (password.length() == 0) {
                PureToastUtils.showPureTextToast(context, "请输入密码");
                return;
            }
            // The callback receives the keys "account" and "password".
            Map<String, String> uniMap = new HashMap<>();
            uniMap.put("account", account);
            uniMap.put("password", password);
            // Sends the credentials; the dialog stays open until closed elsewhere.
            AliyunAuth.execCallBack(AliyunPhoneCode.ACCOUNT_LOGIN_SUCCESS, uniMap);
        });
        // 手机号登录
        btnPhone.setOnClickListener(v -> {
            // Dismisses first so that only the SMS dialog remains on screen; openWay is passed
            // through unchanged.
            localDialog.dismiss();
            SMSLogin.openSmsLogin(activity, openWay);
        });
        // 微信登录
        btnWechat.setOnClickListener(v -> {
            Map<String, String> uniMap = new HashMap<>();
            // Reported without closing the dialog.
            uniMap.put("code", "1");
            uniMap.put("message", "点击了微信登录");
            AliyunAuth.execCallBack(AliyunPhoneCode.WX_LOGIN_SUCCESS, uniMap);
        });
        // 显示Dialog
        localDialog.show();
        return localDialog;
    }

    /**
     * 配置Dialog窗口参数
     *
     * @param window Dialog窗口
     */
    private void configureWindow(Window window) {
        if (window == null) return;
        // The screen's pixel size goes to AppUtils.calculateLandscapeDialogSize, and its x and y
        // become the window's width and height.
        int phoneWidth = AppUtils.getPhoneWidthPixels(context);
        int phoneHeight = AppUtils.getPhoneHeightPixels(context);
        Point size = AppUtils.calculateLandscapeDialogSize(phoneWidth, phoneHeight);
        WindowManager.LayoutParams params = window.getAttributes();
        // The panel type places the window above the application window it belongs to.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.width = size.x;
        params.height = size.y;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * 设置协议文本
     *
     * @param tvAgreement 协议文本
     */
    private void setAgreementText(TextView tvAgreement) {
        StringBuilder otherTitleLinkSb = new StringBuilder();
        otherTitleLinkSb.append("我已阅读并同意");
        // With titles A and B the text becomes 我已阅读并同意A和B; an empty list leaves only the prefix
        // and no links.
        for (int i = 0; i < AliyunAuth.getInstance().getPrivacyAgreementList().size(); i++) {
            if (i > 0) {
                otherTitleLinkSb.append("和");
            }
            otherTitleLinkSb.append(AliyunAuth.getInstance().getPrivacyAgreementList().get(i).title);
        }
        SpannableString spannableString = new SpannableString(otherTitleLinkSb.toString());
        ForegroundColorSpan foregroundSpan =
                new ForegroundColorSpan(Color.parseColor("#999999"));
        // Grey is the base colour for the whole line; the clickable spans below repaint each title
        // red.
        spannableString.setSpan(foregroundSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 7 is the length of the prefix 我已阅读并同意, so the first title starts at index 7.
        int start = 7;
        for (int i = 0; i < AliyunAuth.getInstance().getPrivacyAgreementList().size(); i++) {
            PrivacyItem item = AliyunAuth.getInstance().getPrivacyAgreementList().get(i);
            // Span bounds come only from title lengths, so they must match the text built in the
            // first loop.
            int end = start + item.title.length();
            String url = item.link;
            String title = item.title;
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // url and title are local copies for this item, so each span opens its own
                    // link.
                    WebViewUtils.openWebView(context, url, title);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(Color.RED);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Steps over the one-character 和 between titles but not after the last. With title
            // lengths 4 and 6, the spans are 7–11 and 12–18, and the text is 18 long.
            start = end + (i < AliyunAuth.getInstance().getPrivacyAgreementList().size() - 1 ? 1 : 0);
        }
        tvAgreement.setText(spannableString);
        // LinkMovementMethod lets the ClickableSpans receive taps; the transparent highlight hides
        // the press colour.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(Color.TRANSPARENT);
    }
}
