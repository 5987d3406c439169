/*
 * Looks up the images of one remote item through a content provider and turns each returned row
 * into an ImageInfo, kept in cursor order. When StaticData.module_assets is false, each thumbnail
 * address pointing at the bundled asset folder is rewritten to a remote base address.
 */
package com.sylerel.medical.app.data.models;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sylerel.medical.app.BuildConfig;
import com.sylerel.medical.app.data.contracts.RefContentContract;

import java.util.ArrayList;
import java.util.List;

public class RepoImages {

    public static List<ImageInfo> getImagesInfo4Item(Context context, int iidRemote) {
        List<ImageInfo> imagesInfo = new ArrayList<>();

        // The provider receives iidRemote shifted by BuildConfig.URL_IMAGE_DELTA, not the raw id.
        int contentUrisId = BuildConfig.URL_IMAGE_DELTA+ iidRemote;
        Uri contentUris = ContentUris.withAppendedId(RefContentContract.Images4Item.LIST_IMAGES_4_ITEM_URI, contentUrisId);

        // Try-with-resources closes the cursor after the rows are read, even if reading a row
        // throws.
        try (Cursor cursor = context.getContentResolver().query(contentUris, null, null, null, null))  {
            // An empty result skips the loop and returns an empty list.
            if (cursor.moveToFirst()) {
                do {
                    ImageInfo imageInfo = new ImageInfo();
                    int columnIndexUrlSmall = cursor.getColumnIndex("urlSmall");
                    // The thumbnail address goes into url, while the full-size address goes into
                    // source.
                    imageInfo.url = cursor.getString(columnIndexUrlSmall);

                    int columnIndexSource = cursor.getColumnIndex("urlFull");
                    imageInfo.source = cursor.getString(columnIndexSource);

                    int columnIndexDescription = cursor.getColumnIndex("urlDescription");
                    imageInfo.description = cursor.getString(columnIndexDescription);

                    // Without bundled asset images, load them from the remote server instead
                    if (!StaticData.module_assets) {
                        // replaceAll takes a regex, but this pattern has no special characters, so
                        // every literal occurrence is replaced.
                        imageInfo.url = imageInfo.url.replaceAll("file:///android_asset/m", "https://appimages.vendor.example/buckets267");
                    }
                    imagesInfo.add(imageInfo);

                } while (cursor.moveToNext());
            }
        }

        return imagesInfo;
    }
}
