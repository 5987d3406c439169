/*
 * Checks the fts feature names, where the module package is the app id plus ".fts". It also checks
 * that no modules count as installed in this test environment.
 */
package com.sylerel.medical.app.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeaturesUtilsTest {
    @Test
    fun ftsModuleNamesAndManager() {
        assertEquals("fts", FeaturesUtils.ftsFeatureName)
        assertEquals(
            "com.soft24hours.encyclopedia.bacteria.infections.free.offline.fts",
            FeaturesUtils.ftsModulePackage
        )
        assertTrue(FeaturesUtils.manager.installedModules.isEmpty())
    }
}
