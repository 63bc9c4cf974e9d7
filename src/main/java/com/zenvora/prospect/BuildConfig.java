package com.zenvora.prospect;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean TINKER_ENABLE = true;
  public static final String APPLICATION_ID = "com.zenvora.prospect";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 16;
  public static final String VERSION_NAME = "1.8.0";
  public static final String BASE_URL = "http://aqi.backend.example:8090/backendApi";
}
