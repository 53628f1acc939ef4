package com.rallarix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rallarix";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "client";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "1.1.1";
  public static final String BASE_URL = "https://www.app.example/api/v1/";
}
