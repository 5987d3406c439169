package com.sylerel.medical.app;

/**
 * Written by hand: this build has no Gradle to generate it.
 */
public final class BuildConfig {
    public static final int URL_IMAGE_DELTA = 100000;
    // Placeholder: runs and tests point AuthRepo at a server on this machine.
    public static final String API_URL = "https://api.vendor.example/";
    // Empty: the release build supplies the base64 key; AuthRepo takes one for runs and tests.
    public static final String CLIENT_AUTH_KEY = "";
}
