package com.valneza.sanguo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valneza.sanguobt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sanguobt";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.2";
}
