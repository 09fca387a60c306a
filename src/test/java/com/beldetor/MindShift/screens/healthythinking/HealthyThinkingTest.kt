/*
 * Checks that each of three buttons on the healthy-thinking hub starts its own tool screen.
 */
package com.beldetor.MindShift.screens.healthythinking

import com.beldetor.MindShift.screens.openedClass
import com.beldetor.MindShift.R
import com.beldetor.MindShift.screens.beliefexperiments.landingpage.BeliefExperimentsActivity
import com.beldetor.MindShift.screens.copingcards.main.CopingCardsActivity
import com.beldetor.MindShift.screens.thoughtjournal.landingpage.ThoughtJournalActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HealthyThinkingTest {

    @Test
    fun buttonsOpenTheThreeTools() {
        val hub = Robolectric.buildActivity(HealthyThinkingActivity::class.java).setup().get()
        // Each click is checked before the next one, so each button is matched with the screen it
        // started.
        mapOf(
            R.id.thoughtJournalBtn to ThoughtJournalActivity::class.java,
            R.id.beliefExperimentsBtn to BeliefExperimentsActivity::class.java,
            R.id.bottomBannerBtn to CopingCardsActivity::class.java
        ).forEach { (button, screen) ->
            hub.findViewById<android.view.View>(button).performClick()
            assertEquals(screen.name, openedClass(hub))
        }
    }
}
