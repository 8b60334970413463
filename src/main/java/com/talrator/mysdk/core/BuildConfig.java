package com.talrator.mysdk.core;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.talrator.mysdk.core";
    public static final String BUILD_TYPE = "debug";
    public static final String MYSDK_VERSION = "4.7.0-landscape";
    public static final String APKHANDLER_VERSION = "1.3.9-4-g363e760";
}
