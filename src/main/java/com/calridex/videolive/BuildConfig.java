package com.calridex.videolive;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calridex.videolive";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 603;
  public static final String VERSION_NAME = "6.0.3";
  public static final int CHANNEL_CODE = 1;
  public static final boolean ENABLE_LOG = true;
  public static final boolean ENABLE_CRASH_REPORT = true;
}
