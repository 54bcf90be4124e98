package com.gd.gdinfo;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.gd.gdinfo";
  public static final String BUILD_TYPE = "debug";
}
