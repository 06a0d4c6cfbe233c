package com.jalrozo.vpglobal.demo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalrozo.vpglobal.fsn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fsn";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "2.0";
}
