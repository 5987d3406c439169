/*
 * Tests ReminderWorker and its scheduler under Robolectric. Given a title and text, the worker
 * posts one notification on a channel named Reminders that opens ItemsListActivity when tapped.
 * Without the permission or the title it posts nothing, yet it still succeeds. Scheduling adds
 * three reminders, and repeated calls differ only by rewrite.
 */
package com.sylerel.medical.app.ui.features.common.reminder

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReminderWorkerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notificationManager = app.getSystemService(NotificationManager::class.java)!!

    /**
     * Builds the worker and calls doWork directly on the test thread, bypassing WorkManager, so
     * the two worker tests need no WorkManager setup.
     */
    private fun runWorker(vararg data: Pair<String, String>): ListenableWorker.Result =
        TestListenableWorkerBuilder.from(app, ReminderWorker::class.java)
            .setInputData(workDataOf(*data)).build().doWork()

    @Test
    fun workerShowsReminderThatOpensItemsList() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

        assertEquals(ListenableWorker.Result.success(), runWorker(ReminderWorker.KEY_TITLE to "T", ReminderWorker.KEY_CONTENT_TEXT to "C"))

        val notification = shadowOf(notificationManager).allNotifications.single()
        assertEquals("T", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("C", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("Reminders", notificationManager.getNotificationChannel(notification.channelId).name)
        // The tap action is a PendingIntent; its shadow exposes the wrapped Intent, whose
        // component must name ItemsListActivity.
        assertEquals(
            ItemsListActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component!!.className
        )
    }

    @Test
    fun workerShowsNothingWithoutPermissionOrTitle() {
        // The first run lacks the permission and the second lacks the title. Both still report
        // success, so only the empty notification list shows that nothing was posted.
        assertEquals(ListenableWorker.Result.success(), runWorker(ReminderWorker.KEY_TITLE to "T", ReminderWorker.KEY_CONTENT_TEXT to "C"))
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertEquals(ListenableWorker.Result.success(), runWorker(ReminderWorker.KEY_CONTENT_TEXT to "C"))

        assertTrue(shadowOf(notificationManager).allNotifications.isEmpty())
    }

    @Test
    fun repeatScheduleKeepsUnfinishedRemindersUnlessRewrite() {
        // Swaps in a synchronous test WorkManager, which must happen before getInstance.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val workManager = WorkManager.getInstance(app)
        fun schedule(rewrite: Boolean) = ReminderWorker.ReminderScheduler(app).scheduleReminders(
            title1 = "T", contentText1 = "1", title2 = "T", contentText2 = "2",
            title3 = "T", contentText3 = "3", rewrite = rewrite
        )
        fun enqueued() = workManager.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED))
            .get().map { it.id }.toSet()

        schedule(false)
        val first = enqueued()
        // One reminder fires; a repeat schedule enqueues it again and keeps the other two.
        val fired = first.first()
        // The test driver runs work as soon as its delay is met, so the fired reminder finishes
        // and drops out of the ENQUEUED set.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(fired)
        schedule(false)
        val second = enqueued()
        assertEquals(3, second.size)
        // Example: first is {a, b, c} and a fires. The repeat keeps b and c and adds a new id, so
        // second has three ids and shares exactly {b, c} with first.
        assertEquals(first - fired, second.intersect(first))

        schedule(true)
        val third = enqueued()
        assertEquals(3, third.size)
        // With rewrite = true all three are replaced, so no id survives from the previous round.
        assertTrue(third.intersect(second).isEmpty())
    }
}
