/*
 * Checks that starting ItemsListActivity enqueues exactly three reminders with initial delays of
 * 24, 48 and 96 hours. First it confirms that Robolectric created MyApplication, whose onCreate
 * has already set StaticData.userId.
 */
package com.sylerel.medical.app.ui.mainscreen

import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.WorkManagerTestInitHelper
import com.sylerel.medical.app.application.MyApplication
import com.sylerel.medical.app.data.models.StaticData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ItemsListActivityTest {
    @Test
    fun startSchedulesThreeReminders() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApplication)
        assertNotNull(StaticData.userId)
        // The host's part: WorkManager's start-up provider is not merged into this manifest.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)

        // setup drives the activity through onCreate to onResume, so scheduling is done before the
        // query below.
        Robolectric.buildActivity(ItemsListActivity::class.java).setup()

        val works = WorkManager.getInstance(app)
            .getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()
        // Sorting makes the check independent of the order in which work is returned; toHours
        // truncates, so a delay of 24.5 hours would still read 24.
        assertEquals(
            listOf(24L, 48L, 96L),
            works.map { TimeUnit.MILLISECONDS.toHours(it.initialDelayMillis) }.sorted()
        )
    }
}
