package com.selravik.commonlib;

/**
 * Build settings of the common library (what the Gradle build would generate).
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String LIBRARY_PACKAGE_NAME = "com.selravik.commonlib";
    public static final String BUILD_TYPE = "debug";

    /**
     * Environments offered by the start-up picker (SelectUrlActivity); empty skips the picker.
     */
    public static final String ENV_OPTIONS = "DEV,UAT,PRODUCT";
}
