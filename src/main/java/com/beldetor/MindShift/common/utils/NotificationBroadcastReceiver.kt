/*
 * Handles Parse push events: incoming pushes are dropped when the notification preference is off,
 * the rest are posted as alarm-category notifications on a general channel, and a tap routes to a
 * screen chosen from the push payload. onPushOpen reads the payload's type and objectId into a
 * NotificationType, which builds a TaskStackBuilder whose intents form the back stack, then
 * launches all of them at once.
 */
package com.beldetor.MindShift.common.utils

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.screens.beliefexperiments.detailview.BeliefExperimentDetailsActivity
import com.beldetor.MindShift.screens.beliefexperiments.landingpage.BeliefExperimentsActivity
import com.beldetor.MindShift.screens.healthythinking.HealthyThinkingActivity
import com.beldetor.MindShift.screens.main.MainActivity
import com.parse.ParseAnalytics
import com.parse.ParsePushBroadcastReceiver

class NotificationBroadcastReceiver : ParsePushBroadcastReceiver() {

    override fun onPushReceive(context: Context, intent: Intent) {
        // Returning before calling super skips the base receiver's handling entirely, so nothing
        // is displayed for this push.
        val isPushEnabled = Injector.provideSharedPrefs(context).shouldShowNotifications
        if (!isPushEnabled)
            return

        super.onPushReceive(context, intent)
    }

    override fun onPushOpen(context: Context, intent: Intent) {
        ParseAnalytics.trackAppOpenedInBackground(intent)

        getNotificationType(context, intent)
            .generateBackStack(context)
            .startActivities()
    }

    override fun getNotification(context: Context, intent: Intent): NotificationCompat.Builder? {
        // The safe call passes a null builder through unchanged; the category is set only when
        // super returns one.
        return super.getNotification(context, intent)
            ?.setCategory(NotificationCompat.CATEGORY_ALARM)
    }

    override fun getNotificationChannel(context: Context, intent: Intent): NotificationChannel {
        // A new channel object is built on each call, always with the same ID, name and default
        // importance.
        return NotificationChannel(
            GENERAL_CHANNEL_ID,
            context.getString(R.string.general_notification_channel_display_name),
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = context.getString(R.string.general_notification_channel_description)
        }
    }

    private fun getNotificationType(context: Context, intent: Intent): NotificationType {
        val pushData = getPushData(intent)
        // optString does not throw on missing keys, so a payload without a recognised type still
        // reaches the Undefined branch.
        val type = pushData.optString("type")
        val objectId = pushData.optString("objectId")

        return when (type) {
            "BeliefExperiments" -> NotificationType.BeliefExperiment(objectId)
            "Goals" -> NotificationType.Goal(objectId)
            else -> NotificationType.Undefined(getActivity(context, intent))
        }
    }

    /**
     * Each subtype fixes the screen to open; only Undefined receives its activity at runtime.
     */
    private sealed class NotificationType(val activity: Class<out Activity>)
    {
        class Undefined(activity: Class<out Activity>) : NotificationType(activity)
        class Goal(val objectId: String) : NotificationType(MainActivity::class.java)
        class BeliefExperiment(val objectId: String) : NotificationType(BeliefExperimentDetailsActivity::class.java)

        fun generateBackStack(context: Context): TaskStackBuilder =
            when (this) {
                is Undefined -> {
                    TaskStackBuilder.create(context)
                            .addNextIntent(Intent(context, activity))
                }
                is Goal -> {
                    // Goal builds a single-entry stack to MainActivity, passing the goal id and a
                    // type marker as extras; CLEAR_TOP removes activities that sit above an
                    // existing MainActivity instance.
                    TaskStackBuilder.create(context)
                            .addNextIntent(Intent(context, activity).apply {
                                putExtra("EXTRA_NOTIFICATION_TYPE", "NOTIFICATION_TYPE_GOALS")
                                putExtra("EXTRA_GOAL_ID", objectId)
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            })
                }
                is BeliefExperiment -> {
                    // The stack is Main, then HealthyThinking, then BeliefExperiments, then
                    // details, so pressing back walks up through those screens; only the last
                    // intent carries the experiment id.
                    TaskStackBuilder.create(context)
                        .addNextIntent(Intent(context, MainActivity::class.java))
                        .addNextIntent(Intent(context, HealthyThinkingActivity::class.java))
                        .addNextIntent(Intent(context, BeliefExperimentsActivity::class.java))
                        .addNextIntent(Intent(context, activity).apply {
                            putExtra("EXTRA_BELIEF_EXPERIMENT_ID", objectId)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        })
                }
            }
    }

    companion object {
        /**
         * getNotificationChannel creates its channel under this ID.
         */
        const val GENERAL_CHANNEL_ID = "MindShift"
    }
}
