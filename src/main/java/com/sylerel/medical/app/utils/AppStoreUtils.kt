/*
 * Builds store links for the app and its publisher and opens them. The link properties return
 * fixed URLs, and some carry a referrer so the listing can tell which screen sent the user. The
 * two start methods first target the Play Store app by package. If no activity handles that, they
 * clear the package so any browser can open the same web URL, and they show a toast only when both
 * attempts fail.
 */
package com.sylerel.medical.app.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.sylerel.medical.app.R
import com.sylerel.medical.app.application.MyApplication

object AppStoreUtils {
    @JvmStatic
    val appLink: String
        get() = "https://play.google.com/store/apps/details?id=com.soft24hours.encyclopedia.bacteria.infections.free.offline"

    /**
     * The referrer value is percent-encoded by hand (%3D for =, %26 for &) so it stays a single
     * query parameter instead of splitting into separate ones.
     */
    @JvmStatic
    val appLink4Pdf: String
        get() = "https://play.google.com/store/apps/details?id=com.soft24hours.encyclopedia.bacteria.infections.free.offline&referrer=utm_source%3Dourapps%26utm_term%3Dpdf"
    val appLink4About: String
        get() = "https://play.google.com/store/apps/details?id=com.soft24hours.encyclopedia.bacteria.infections.free.offline&referrer=utm_source%3Dourapps%26utm_term%3Dabout"
    val appLink4Share: String
        get() = "https://app-share.example/bacteria"

    /**
     * The publisher name comes from a string resource and is appended as-is, without URL encoding.
     */
    fun getPublisherLink(context: Context): String {
        return "https://play.google.com/store/apps/developer?id=" + context.getString(
            R.string.publisherName
        )
    }

    fun startPlayStoreForAppFromAbout(context: Context) {
        val builder = Uri.Builder()
        // Uri.Builder encodes the referrer value itself, so it is written unencoded here, unlike
        // the hand-encoded appLink4About string.
        val uri = builder.scheme("https").authority("play.google.com")
            .path("store/apps/details")
            .appendQueryParameter(
                "id",
                "com.soft24hours.encyclopedia.bacteria.infections.free.offline"
            )
            .appendQueryParameter("referrer", "utm_source=ourapps&utm_term=about")
            .build()
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage("com.android.vending")
        try {
            context.startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
            // Google Play app is not installed, start any other browser
            // instead
            try {
                // setPackage(null) drops the explicit target so the system can resolve the https
                // URL to any handler.
                context.startActivity(intent.setPackage(null))
            } catch (e2: ActivityNotFoundException) {
                MyApplication.showToast("Neither Google Play nor browser installed.")
            }
        }
    }

    fun startPlayStoreForDeveloper(context: Context) {
        val intent =
            Intent(Intent.ACTION_VIEW, Uri.parse(getPublisherLink(context)))
                .setPackage("com.android.vending")
        try {
            context.startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
            // Google Play app is not installed, start any other browser
            // instead
            try {
                context.startActivity(intent.setPackage(null))
            } catch (e2: ActivityNotFoundException) {
                MyApplication.showToast("Neither Google Play nor browser installed.")
            }
        }
    }
}
