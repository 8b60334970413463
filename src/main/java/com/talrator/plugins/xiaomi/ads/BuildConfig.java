package com.talrator.plugins.xiaomi.ads;

public final class BuildConfig {
  /** Library package name*/
  public static final String LIBRARY_PACKAGE_NAME = "com.talrator.plugins.xiaomi.ads";
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String BUILD_TYPE = "debug";
}
