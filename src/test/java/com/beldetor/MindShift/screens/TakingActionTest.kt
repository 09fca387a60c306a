/*
 * Robolectric test that each of the three hub buttons of the taking action screen starts its
 * matching screen, checked in button order.
 */
package com.beldetor.MindShift.screens

import com.beldetor.MindShift.R
import com.beldetor.MindShift.screens.comfortzone.landingpage.ComfortZoneActivity
import com.beldetor.MindShift.screens.facingfears.landingpage.FacingFearsActivity
import com.beldetor.MindShift.screens.healthyhabits.HealthHabitsActivity
import com.beldetor.MindShift.screens.takingaction.TakingActionActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TakingActionTest {

    @Test
    fun theHubOpensFacingFearsComfortZoneAndHealthyHabits() {
        val hub = Robolectric.buildActivity(TakingActionActivity::class.java).setup().get()
        // Each click is followed at once by openedClass, which takes the next started intent off
        // the queue. The list therefore pairs each button with the screen it started, and a click
        // that starts nothing yields null and fails the comparison.
        val opened = listOf(R.id.facingFearsBtn, R.id.comfortZoneBtn, R.id.healthyHabitsBtn).map {
            hub.findViewById<android.view.View>(it).performClick()
            openedClass(hub)
        }
        // Order matters: facing fears, then comfort zone, then healthy habits, matching the button
        // list above.
        assertEquals(listOf(FacingFearsActivity::class.java.name, ComfortZoneActivity::class.java.name,
            HealthHabitsActivity::class.java.name), opened)
    }
}
