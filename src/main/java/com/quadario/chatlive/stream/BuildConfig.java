package com.quadario.chatlive.stream;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.quadario.chatlive.stream";
  public static final String BUILD_TYPE = "release";
}
