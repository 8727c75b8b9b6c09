package com.calrevia.byds;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.calrevia.byds";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "buyu";
  public static final int VERSION_CODE = 6080901;
  public static final String VERSION_NAME = "6.8.9.1";
}
