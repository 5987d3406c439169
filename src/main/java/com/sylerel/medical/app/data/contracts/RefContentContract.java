/*
 * Holds the provider authority and the URIs built on it, so callers and the provider agree on the
 * same paths.
 */
package com.sylerel.medical.app.data.contracts;

import android.net.Uri;

public final class RefContentContract {
    public static final String AUTHORITY = "com.sylerel.medical.app.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final class Images4Item {
        // Append the item's id shifted by BuildConfig.URL_IMAGE_DELTA.
        public static final Uri LIST_IMAGES_4_ITEM_URI = Uri.withAppendedPath(CONTENT_URI, "images4item");
    }
}
