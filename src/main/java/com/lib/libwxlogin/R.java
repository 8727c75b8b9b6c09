package com.lib.libwxlogin;

public final class R {
  private R() {}

  public static final class string {
    public static final int done = 2131623971;

    public static final int errcode_cancel = 2131623972;

    public static final int errcode_deny = 2131623973;

    public static final int errcode_success = 2131623974;

    public static final int errcode_unknown = 2131623975;

    public static final int errcode_unsupported = 2131623976;

    public static final int go = 2131623977;

    public static final int next = 2131623978;

    public static final int pay_result_callback_msg = 2131623979;

    public static final int pay_result_tip = 2131623980;

    public static final int search = 2131623981;

    public static final int send = 2131623983;

    public static final int wechat_not_installed = 2131623986;

    private string() {}
  }
}
