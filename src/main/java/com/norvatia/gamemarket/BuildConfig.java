package com.norvatia.gamemarket;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norvatia.gamemarket";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2767;
  public static final String VERSION_NAME = "3.0.4";
  public static final int SCHEMA_VERSION = 2;
  public static final boolean ENABLE_LOG = false;
}
