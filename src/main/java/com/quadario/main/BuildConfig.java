package com.quadario.main;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quadario.main";
  public static final String BUILD_TYPE = "release";
}
