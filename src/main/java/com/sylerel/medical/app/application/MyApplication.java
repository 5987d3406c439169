/*
 * Keeps the application context in a static field for callers that have no Context of their own.
 * At every process start it also publishes a persistent user id to StaticData.userId, making a
 * random UUID only when the "app" preferences hold none. getAppContext and showToast see a null
 * context until onCreate has run.
 */
package com.sylerel.medical.app.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.sylerel.medical.app.data.models.StaticData;

import java.util.UUID;

public class MyApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // The user id is made once and kept, so each start sends the same one.
        SharedPreferences prefs = getSharedPreferences("app", MODE_PRIVATE);
        String userId = prefs.getString("userId", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("userId", userId).apply();
        }
        StaticData.userId = userId;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void showToast(String text) {
        Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
    }
}
