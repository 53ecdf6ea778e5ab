package com.fennevia.zhenhuixiu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LOG_DEBUG = false;
  public static final String APPLICATION_ID = "com.fennevia.zhenhuixiu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_default";
  public static final int VERSION_CODE = 48;
  public static final String VERSION_NAME = "4.0.0";
}
