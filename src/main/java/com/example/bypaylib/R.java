package com.example.bypaylib;

public final class R {
    private R() {}

    public static final class color {
        public static final int black=0x7f060021;
        public static final int bypay_payinfo_textviewdes=0x7f06002a;
        public static final int bypay_paytitle_line=0x7f06002b;
        public static final int bypay_paytitle_textvieworder=0x7f06002c;
        public static final int green=0x7f060035;
        public static final int pink=0x7f060046;
        public static final int white=0x7f06005f;

        private color() {}
    }
    public static final class drawable {
        public static final int by_pay_icon_h5_xx=0x7f080065;
        public static final int by_pay_loading=0x7f080066;
        public static final int by_pay_loadingshape=0x7f080067;
        public static final int by_pay_mainshape=0x7f080068;
        public static final int by_pay_progressbar_rotate=0x7f080069;

        private drawable() {}
    }
    public static final class id {
        public static final int by_webview=0x7f090077;
        public static final int dialog_loading_view=0x7f090098;
        public static final int progressBar1=0x7f0900f8;
        public static final int tipTextView=0x7f090143;

        private id() {}
    }
    public static final class layout {
        public static final int by_bypay_h5view=0x7f0c0020;
        public static final int dialog_loading=0x7f0c0028;

        private layout() {}
    }
    public static final class string {
        public static final int app_name=0x7f0e001b;
        public static final int bypay_pay_infodes=0x7f0e001d;
        public static final int bypay_pay_infoprice=0x7f0e001e;
        public static final int bypay_pay_title=0x7f0e001f;

        private string() {}
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0f0005;
        public static final int AppTheme=0x7f0f0006;
        public static final int BYDialogTheme=0x7f0f0007;
        public static final int MyDialogStyle=0x7f0f00a4;

        private style() {}
    }
}
