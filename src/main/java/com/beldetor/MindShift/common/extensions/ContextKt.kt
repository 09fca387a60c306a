/*
 * Reports whether the app may show notifications, adding a per-channel importance check on API 26
 * and above.
 */
package com.beldetor.MindShift.common.extensions

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat

/**
 * A null context returns false. Otherwise the result requires app-wide notifications to be on.
 */
fun Context?.areNotificationsEnabled(channel: String): Boolean {
    var areNotificationsEnabled = false
    if (this != null) {
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A missing channel does not count as disabled
            areNotificationsEnabled =
                notificationManagerCompat.getNotificationImportance(
                    channel
                ) != NotificationManager.IMPORTANCE_NONE && areNotificationsEnabled
        }
    }

    return areNotificationsEnabled
}

@RequiresApi(Build.VERSION_CODES.O)
private fun NotificationManagerCompat.getNotificationImportance(channel: String): Int? {
    // Returns null when no channel with this id exists.
    return this.getNotificationChannel(channel)?.importance
}
