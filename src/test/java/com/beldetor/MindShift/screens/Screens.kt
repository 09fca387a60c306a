package com.beldetor.MindShift.screens

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.screens.launchscreen.LaunchActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.WeakHashMap

/** Starts the screen that [from] opened last, after checking it is a [cls]. */
fun <T : Activity> openedFrom(from: Activity, cls: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent?.component?.className)
    return Robolectric.buildActivity(cls, intent).setup().get()
}

private val controllers = WeakHashMap<Activity, ActivityController<*>>()

/** Starts a [cls] with [intent]. */
fun <T : Activity> start(cls: Class<T>, intent: Intent): T =
    Robolectric.buildActivity(cls, intent).setup().also { controllers[it.get()] = it }.get()

/** Leaves a screen that [start] opened, as switching to another app does: it stops but stays. */
fun Activity.leave() {
    controllers.getValue(this).pause().stop()
}

/** The row at [position], once it is laid out. */
fun RecyclerView.row(position: Int): View {
    TestUsers.waitFor { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Opens the launch screen signed out and taps its button [buttonId], which opens a [cls]. */
fun <T : Activity> openFromLaunch(buttonId: Int, cls: Class<T>): T {
    TestUsers.signOut()
    val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
    launch.findViewById<View>(buttonId).performClick()
    return openedFrom(launch, cls)
}

/** The class name of the screen that [from] opened last, or null. */
fun openedClass(from: Activity): String? = shadowOf(from).nextStartedActivity?.component?.className

/** Waits for a dialog to show, then clicks its button [which]. */
fun clickDialogButton(which: Int) {
    TestUsers.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
    ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Whether a TextView on the screen (snackbars included) shows [text]. */
fun Activity.shows(text: String): Boolean {
    fun find(v: View): Boolean = (v is TextView && v.text.toString() == text) ||
            (v is ViewGroup && (0 until v.childCount).any { find(v.getChildAt(it)) })
    return find(window.decorView)
}
