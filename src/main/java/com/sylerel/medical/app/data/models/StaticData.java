/*
 * Process-wide mutable globals; MyApplication.onCreate fills userId before any activity starts.
 */
package com.sylerel.medical.app.data.models;

public class StaticData {
    // True while the images are bundled in the app's assets.
    public static boolean module_assets = true;
    public static String userId;
}
