/*
 * Checks RepoImages against the test assets. Item 1 gives its two images in order, with url the
 * small picture, source the full one and description its text, and item 3 gives an empty list.
 * With module_assets off, item 2's url becomes a remote link.
 */
package com.sylerel.medical.app.data.models

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RepoImagesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun listsItemImagesInOrder() {
        val images = RepoImages.getImagesInfo4Item(app, 1)
        assertEquals(
            listOf("file:///android_asset/m/1/a_s.jpg", "file:///android_asset/m/1/b_s.jpg"),
            images.map { it.url }
        )
        assertEquals("file:///android_asset/m/1/a.jpg", images[0].source)
        assertEquals("Gram stain", images[0].description)
        assertTrue(RepoImages.getImagesInfo4Item(app, 3).isEmpty())

        StaticData.module_assets = false
        try {
            val remote = RepoImages.getImagesInfo4Item(app, 2).single()
            assertEquals("https://appimages.vendor.example/buckets267/2/a_s.jpg", remote.url)
        } finally {
            StaticData.module_assets = true
        }
    }
}
