/*
 * Start screen that, on Android 13 and later, asks for notification permission when it is not yet
 * granted. It then schedules three reminders, each titled with the app name and carrying its own
 * text; ItemsListActivityTest shows them enqueued at 24, 48 and 96 hours.
 */
package com.sylerel.medical.app.ui.mainscreen

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import com.sylerel.medical.app.R
import com.sylerel.medical.app.ui.features.common.reminder.ReminderWorker

class ItemsListActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            // Scheduling does not wait for this answer, and this activity never reads it; without
            // the grant the worker posts nothing when it runs.
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        }
        // rewrite = false keeps the countdowns that an earlier start set running.
        val title = getString(R.string.app_name)
        ReminderWorker.ReminderScheduler(this).scheduleReminders(
            title1 = title, contentText1 = getString(R.string.reminder_text_1),
            title2 = title, contentText2 = getString(R.string.reminder_text_2),
            title3 = title, contentText3 = getString(R.string.reminder_text_3),
            rewrite = false
        )
    }
}
