package com.torbeno.android.kkdz;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torbeno.android.kkdz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "torbeno";
  public static final int VERSION_CODE = 1050;
  public static final String VERSION_NAME = "";
}
