/*
 * Posts reminder notifications from background work and schedules them. ReminderScheduler enqueues
 * three one-time ReminderWorker requests, each with its own title/text input data, delay in hours,
 * and a tag that also serves as its unique work name. When WorkManager runs one, doWork reads that
 * input, creates the channel and posts the notification. All reminders share NOTIFICATION_ID, so a
 * later reminder replaces an earlier one that is still showing. KEY_TITLE and KEY_CONTENT_TEXT
 * link what the scheduler writes to what the worker reads.
 */
package com.sylerel.medical.app.ui.features.common.reminder

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.sylerel.medical.app.R
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import com.sylerel.medical.app.utils.Log

import java.util.concurrent.TimeUnit

class ReminderWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    private val notificationManager = NotificationManagerCompat.from(context)
    /**
     * The same id is used for the channel and for the builder on API 26+, so both places must stay
     * in step.
     */
    private val channelId = "reminder_channel_com.soft24hours.encyclopedia.bacteria.infections.free.offline"
    /**
     * Channels exist only from API 26. Creating a channel with an id that already exists keeps the
     * existing channel, so calling this on every run is harmless.
     */
    private fun createNotificationChannel() {
        Log.d(TAG, "")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId, applicationContext.getString(R.string.reminder_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = applicationContext.getString(R.string.reminder_channel_desc)
                enableLights(true)
                enableVibration(true)
            }
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun showNotification(title: String, contentText: String) {
        Log.d(TAG, "")
        try {
            // Tapping the notification opens ItemsListActivity in a new task and clears any
            // activities above it if it is already in the stack.
            val intent = Intent(applicationContext, ItemsListActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            // Request code 0 with FLAG_UPDATE_CURRENT makes every reminder reuse one
            // PendingIntent, updated with the latest intent.
            val pendingIntent = PendingIntent.getActivity(
                applicationContext,
                0,
                intent,
                PENDING_INTENT_FLAGS
            )

            // Below API 26 there are no channels, so priority and defaults (sound, vibration,
            // lights) are set on the builder itself.
            val notificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationCompat.Builder(applicationContext, channelId)
            } else {
                NotificationCompat.Builder(applicationContext)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
            }

            notificationBuilder
                .setSmallIcon(R.drawable.app_icon_appcompat)
                .setContentTitle(title)
                .setContentText(contentText)
                .setStyle(NotificationCompat.BigTextStyle().bigText(contentText))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)

            val notification = notificationBuilder.build()
            // Without the notification permission this returns silently and drops the built
            // notification, and the work still counts as a success.
            if (ContextCompat.checkSelfPermission(
                    applicationContext,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }

            notificationManager.notify(NOTIFICATION_ID, notification)

        } catch (e: Throwable) {
            // Errors are logged and swallowed, so doWork still returns success after a failed
            // display.
            Log.e(TAG, e) { "Failed to show notification" }
        }
    }

    /**
     * A missing title or text skips the notification but still returns success, so WorkManager
     * does not retry. Only an exception that escapes here yields failure.
     */
    override fun doWork(): Result {
        Log.d(TAG, "")
        return try {
            val title = inputData.getString(KEY_TITLE)
            val contentText = inputData.getString(KEY_CONTENT_TEXT)
            if (title != null && contentText != null) {
                createNotificationChannel()
                showNotification(title, contentText)
            }
            Result.success()
        } catch (e: Exception) {
            Log.e(TAG, e) { "Reminder work failed" }
            Result.failure()
        }
    }

    class ReminderScheduler(context: Context) {
        private val workManager = WorkManager.getInstance(context)

        /**
         * Each delay counts from the time of this call, not from the previous reminder, and
         * defaults to 24, 48 and 96 hours. With rewrite=true all three are cancelled and enqueued
         * again. With rewrite=false only names with no unfinished work are enqueued.
         */
        fun scheduleReminders(
            title1: String,
            contentText1: String,
            intervalHours1: Int = REMINDER_1,

            title2: String,
            contentText2: String,
            intervalHours2: Int = REMINDER_2,

            title3: String,
            contentText3: String,
            intervalHours3: Int = REMINDER_3,
            rewrite: Boolean
        ) {
            // Cancel all existing notifications if rescheduling is needed
            if (rewrite) {
                // Cancelling by tag also removes work carrying these tags that was not enqueued
                // under the unique names.
                cancelExistingReminders()
            }

            val inputData1 = workDataOf(
                KEY_TITLE to title1,
                KEY_CONTENT_TEXT to contentText1
            )
            val inputData2 = workDataOf(
                KEY_TITLE to title2,
                KEY_CONTENT_TEXT to contentText2
            )
            val inputData3 = workDataOf(
                KEY_TITLE to title3,
                KEY_CONTENT_TEXT to contentText3
            )

            // NOT_REQUIRED lets reminders run with no network connection.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .build()

            val reminder1Request = OneTimeWorkRequestBuilder<ReminderWorker>()
                .setInitialDelay(intervalHours1.toLong(), TimeUnit.HOURS)
                .setConstraints(constraints)
                .setInputData(inputData1)
                .addTag(REMINDER_NAME_1)
                .build()

            val reminder2Request = OneTimeWorkRequestBuilder<ReminderWorker>()
                .setInitialDelay(intervalHours2.toLong(), TimeUnit.HOURS)
                .setConstraints(constraints)
                .setInputData(inputData2)
                .addTag(REMINDER_NAME_2)
                .build()

            val reminder3Request = OneTimeWorkRequestBuilder<ReminderWorker>()
                .setInitialDelay(intervalHours3.toLong(), TimeUnit.HOURS)
                .setConstraints(constraints)
                .setInputData(inputData3)
                .addTag(REMINDER_NAME_3)
                .build()

            // Example: with rewrite=false and reminder 2 still enqueued, only reminders 1 and 3
            // are enqueued. REPLACE then overrides only finished or cancelled entries under those
            // names.
            listOf(
                REMINDER_NAME_1 to reminder1Request,
                REMINDER_NAME_2 to reminder2Request,
                REMINDER_NAME_3 to reminder3Request
            ).forEach { (name, request) ->
                if (rewrite || !isScheduleExists(name)) {
                    workManager.enqueueUniqueWork(
                        name,
                        ExistingWorkPolicy.REPLACE,
                        request
                    )
                }
            }
            Log.d(
                TAG,
                ""
            )
        }

        /**
         * Blocks the calling thread on the future's get() until WorkManager answers. Each tag
         * equals its unique work name, so looking up by tag finds the request enqueued under that
         * name.
         */
        private fun isScheduleExists(workName: String): Boolean {
            val workInfosFuture = workManager.getWorkInfosByTag(workName)
            return try {
                val workInfos = workInfosFuture.get()
                // Enqueued, running or blocked work counts as existing. Succeeded, failed or
                // cancelled work does not.
                val exists = workInfos.any { !it.state.isFinished }
                Log.d(TAG, "")
                exists
            } catch (e: Exception) {
                Log.e(TAG, "Error checking schedule existence: ${e.message}")
                // On error it reports no schedule, so the caller enqueues that reminder again with
                // REPLACE.
                false
            }
        }

        private fun cancelExistingReminders() {
            Log.d(TAG, "")
            workManager.cancelAllWorkByTag(REMINDER_NAME_1)
            workManager.cancelAllWorkByTag(REMINDER_NAME_2)
            workManager.cancelAllWorkByTag(REMINDER_NAME_3)
        }
    }


    companion object {
        private const val TAG = "ReminderWorker"

        /**
         * Default delays in hours for the three reminders: one, two and four days after
         * scheduling.
         */
        private const val REMINDER_1 = 24
        private const val REMINDER_2 = 48
        private const val REMINDER_3 = 96


        /**
         * Each string is used both as a unique work name and as a tag, so existence checks and
         * cancellation by tag match the unique work.
         */
        private const val REMINDER_NAME_1 = "reminder_1_com.soft24hours.encyclopedia.bacteria.infections.free.offline"
        private const val REMINDER_NAME_2 = "reminder_2_com.soft24hours.encyclopedia.bacteria.infections.free.offline"
        private const val REMINDER_NAME_3 = "reminder_3_com.soft24hours.encyclopedia.bacteria.infections.free.offline"

        private const val NOTIFICATION_ID = 1
        const val KEY_TITLE = "title"
        const val KEY_CONTENT_TEXT = "content_text"

        /**
         * FLAG_IMMUTABLE is available from API 23 and a mutability flag is required from API 31.
         * Older versions use UPDATE_CURRENT alone.
         */
        private val PENDING_INTENT_FLAGS =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
    }
}
