/*
 * Exercises comfort zone challenges, with a new signed-up user for each test. Polling uses
 * waitUntil, which lets the main looper's clock advance between checks. The first test accepts a
 * generated card and checks that the landing screen shows it as the current challenge. The second
 * holds io work back with a TestScheduler, so the new-challenge screen stops and resumes before
 * its categories load, then checks that they still arrive. The third accepts challenge 5 through
 * the repository twice and completes it from the landing screen each time, expecting the stored
 * completedCount to be 2.
 */
package com.beldetor.MindShift.screens

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.TestUsers.waitUntil
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.dialogs.CongratulationsDialog
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneCategory
import com.beldetor.MindShift.screens.comfortzone.landingpage.ComfortZoneActivity
import com.beldetor.MindShift.screens.comfortzone.newchallenge.NewComfortZoneChallengeActivity
import com.parse.ParseObject
import com.parse.ParseQuery
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ComfortZoneTest {

    @Before
    fun signIn() {
        TestUsers.signUp()
    }

    @Test
    fun acceptingAChallengeMakesItCurrent() {
        val screen = Robolectric.buildActivity(NewComfortZoneChallengeActivity::class.java).setup().get()
        val cards = screen.findViewById<RecyclerView>(R.id.challengeCardRv)
        // The card list must have an adapter before the generate button is clicked.
        waitUntil { cards.adapter != null }
        screen.findViewById<View>(R.id.generateBtn).performClick()
        // Needs both items and at least one laid-out child before getChildAt(0) is read.
        waitUntil { cards.adapter!!.itemCount == 2 && cards.childCount > 0 }
        val card = cards.getChildAt(0)
        // The card text is kept so it can be compared with the landing screen's current challenge.
        val content = card.findViewById<TextView>(R.id.cardContent).text.toString()
        card.performClick()
        waitUntil { screen.isFinishing }
        // Accepting a card finishes the screen with this result code.
        assertEquals(NewComfortZoneChallengeActivity.RESULT_STATE_MODIFIED, shadowOf(screen).resultCode)

        val landing = Robolectric.buildActivity(ComfortZoneActivity::class.java).setup().get()
        val current = landing.findViewById<TextView>(R.id.currentChallengeTv)
        waitUntil { current.isShown }
        assertEquals(content, current.text.toString())
    }

    @Test
    fun aScreenStoppedBeforeItsCategoriesArriveLoadsThemWhenItComesBack() {
        // Background work waits for this scheduler, so the screen stops before the categories come.
        val io = TestScheduler()
        // Every Schedulers.io() use now returns io, so io work runs only when triggerActions is
        // called.
        RxJavaPlugins.setIoSchedulerHandler { io }
        try {
            val screen = Robolectric.buildActivity(NewComfortZoneChallengeActivity::class.java).setup()
            // A full stop and restart cycle while the io work is still held back.
            screen.pause().stop().restart().start().resume()
            val categories = screen.get().findViewById<RecyclerView>(R.id.categoryRv)
            // Releases the held work on each poll until the category list gets an adapter; the
            // test passes only if that happens before waitFor times out.
            waitUntil { io.triggerActions(); categories.adapter != null }
        } finally {
            // Resets the handler even when the test fails, so later code gets the normal io
            // scheduler back.
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
    }

    @Test
    fun completingTheCurrentChallengeTwiceCountsTwo() {
        val repo = Injector.provideComfortZoneChallengeRepoistory(RuntimeEnvironment.getApplication())
        val landing = Robolectric.buildActivity(ComfortZoneActivity::class.java).setup()
        // Each round accepts the same challenge again and completes it once.
        repeat(2) {
            // Accept challenge 5 as the new-challenge screen does: with the state saved so far.
            var categories: List<ComfortZoneCategory>? = null
            // The callback runs on an io thread; waitUntil polls until it has set categories.
            repo.getCategoriesWithCompletedState().subscribeOn(Schedulers.io()).subscribe { categories = it }
            waitUntil { categories != null }
            var accepted = false
            // first throws NoSuchElementException if no challenge has id 5.
            repo.setCurrentChallenge(categories!!.flatMap { it.challenges }.first { it.id == 5 })
                .subscribeOn(Schedulers.io()).subscribe { accepted = true }
            waitUntil { accepted }

            // Stopping and resuming the landing screen runs its lifecycle callbacks again before
            // the complete button is looked for.
            landing.pause().stop().start().resume()
            val complete = landing.get().findViewById<View>(R.id.completeChallengeBtn)
            waitUntil { complete.isShown }
            complete.performClick()
            // The button hides once completion has gone through, and by then the congratulations
            // dialog is expected.
            waitUntil { !complete.isShown }
            assertTrue(ShadowDialog.getLatestDialog() is CongratulationsDialog)
        }
        val rows = ParseQuery.getQuery<ParseObject>("ComfortZoneChallenges").find()
        // Requires exactly one row with completedCount 2, so both completions must update the same
        // row.
        assertEquals(listOf(2), rows.map { it.getInt("completedCount") })
    }
}
