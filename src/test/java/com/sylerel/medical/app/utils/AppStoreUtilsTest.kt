/*
 * Checks AppStoreUtils. App links are the Play details page plus a URL-encoded referrer naming
 * where the link is used, and the share and publisher links are fixed. Opening the store prefers
 * the Play Store app, falls back to any browser, and shows a toast when neither can open the link.
 */
package com.sylerel.medical.app.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppStoreUtilsTest {
    private val details =
        "https://play.google.com/store/apps/details?id=com.soft24hours.encyclopedia.bacteria.infections.free.offline"
    private val activity = Robolectric.setupActivity(Activity::class.java)

    @Test
    fun links() {
        assertEquals(details, AppStoreUtils.appLink)
        // Decoded, the referrer reads utm_source=ourapps&utm_term=pdf; writing = and & as %3D and
        // %26 keeps it a single query value.
        assertEquals("$details&referrer=utm_source%3Dourapps%26utm_term%3Dpdf", AppStoreUtils.appLink4Pdf)
        assertEquals("$details&referrer=utm_source%3Dourapps%26utm_term%3Dabout", AppStoreUtils.appLink4About)
        assertEquals("https://app-share.example/bacteria", AppStoreUtils.appLink4Share)
        assertEquals(
            "https://play.google.com/store/apps/developer?id=Sylerel",
            AppStoreUtils.getPublisherLink(activity)
        )
    }

    @Test
    fun storeOpensPlayElseBrowserElseToast() {
        val shadow = shadowOf(activity)
        // Makes startActivity throw ActivityNotFoundException when no installed activity matches,
        // as on a device, so the fallbacks are reached.
        shadowOf(activity.application).checkActivities(true)
        // Registers a fake app whose activity handles VIEW of https links; the DEFAULT category is
        // needed for an implicit intent to resolve to it.
        fun install(packageName: String) {
            val component = ComponentName(packageName, "$packageName.View")
            shadowOf(activity.packageManager).addActivityIfNotPresent(component)
            shadowOf(activity.packageManager).addIntentFilterForActivity(component,
                IntentFilter(Intent.ACTION_VIEW).apply {
                    addCategory(Intent.CATEGORY_DEFAULT)
                    addDataScheme("https")
                })
        }

        AppStoreUtils.startPlayStoreForDeveloper(activity)
        assertEquals("Neither Google Play nor browser installed.", ShadowToast.getTextOfLatestToast())

        install("org.example.browser")
        AppStoreUtils.startPlayStoreForAppFromAbout(activity)
        val browser = shadow.nextStartedActivity
        // No package means an implicit intent, which any https handler can take, here the fake
        // browser.
        assertNull(browser.`package`)
        assertEquals(AppStoreUtils.appLink4About, browser.dataString)

        // com.android.vending is the Play Store package; once it can handle the link, it is chosen
        // over the browser.
        install("com.android.vending")
        AppStoreUtils.startPlayStoreForDeveloper(activity)
        val play = shadow.nextStartedActivity
        assertEquals("com.android.vending", play.`package`)
        assertEquals(AppStoreUtils.getPublisherLink(activity), play.dataString)
    }
}
