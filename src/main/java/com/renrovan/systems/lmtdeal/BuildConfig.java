package com.renrovan.systems.lmtdeal;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renrovan.systems.lmtdeal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lmt";
  public static final int VERSION_CODE = 780;
  public static final String VERSION_NAME = "4.0.8";
}
