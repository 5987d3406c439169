/*
 * Answers image queries from a table that onCreate builds once per process. query ignores the
 * caller's projection, selection and sort order: it takes the id ending the URI, subtracts
 * URL_IMAGE_DELTA and returns that item's three link columns in file order. Writes change nothing.
 */
package com.sylerel.medical.app.data.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.sylerel.medical.app.BuildConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Serves the images of each item from an in-memory table filled from assets/images.tsv
 * (item id, urlSmall, urlFull, urlDescription).
 */
public class RefContentProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create(null) gives a database held only in memory, so nothing persists and the file is
        // read again at each process start.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (iid INTEGER, urlSmall TEXT, urlFull TEXT, urlDescription TEXT)");
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(getContext().getAssets().open("images.tsv")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line must give four values for the four placeholders; split drops trailing
                // empty fields, so the last field of a line must not be empty.
                db.execSQL("INSERT INTO images VALUES (?, ?, ?, ?)", line.split("\t"));
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Example: a URI ending in images4item/100001 gives 100001 - 100000 = item 1; a last
        // segment that is not a number makes parseId throw NumberFormatException.
        long iid = ContentUris.parseId(uri) - BuildConfig.URL_IMAGE_DELTA;
        return db.query("images", new String[]{"urlSmall", "urlFull", "urlDescription"},
                "iid = ?", new String[]{String.valueOf(iid)}, null, null, "rowid");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
