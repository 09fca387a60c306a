/*
 * Exercises MainActivity: the onboarding redirect, tab switching, the quick-relief buttons, the
 * greeting and mood check-in, a server-side expired session and the share tab. Each test signs up
 * a new user and sets the onboarding flag in shared preferences before building the activity,
 * because that flag decides whether MainActivity stays or hands over to onboarding. Which tab is
 * visible is worked out from the fragment tags, and screens opened are read from the activity's
 * shadow.
 */
package com.beldetor.MindShift.screens.main

import com.beldetor.MindShift.screens.openedClass
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.dialogs.QuickReliefDialog
import com.beldetor.MindShift.common.views.CheckInSlider
import com.beldetor.MindShift.screens.audioplayer.AudioPlayerActivity
import com.beldetor.MindShift.screens.checkin.createnew.CreateCheckInActivity
import com.beldetor.MindShift.screens.launchscreen.LaunchActivity
import com.beldetor.MindShift.screens.onboarding.OnboardingActivity
import com.beldetor.MindShift.screens.quickrelief.help.HelpActivity
import com.beldetor.MindShift.screens.quickrelief.quickreliefcards.QuickReliefCardsActivity
import com.beldetor.MindShift.screens.quickrelief.takeastep.TakeAStepActivity
import com.parse.ParseUser
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * The onboarding flag is written after sign-up and before any MainActivity is built.
     */
    private fun signUp(onboarded: Boolean, name: String = "Test User") {
        TestUsers.signUp(name = name)
        Injector.provideSharedPrefs(RuntimeEnvironment.getApplication()).hasFinishedOnboarding = onboarded
    }

    private fun startMain(): MainActivity {
        // The name is what the greeting test looks for.
        signUp(onboarded = true, name = "Ada Lovelace")
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Fragment tags MainActivity uses for its tabs; navigation positions 1, 3 and 4 map to the
     * tags checked below.
     */
    private val tabs = listOf("FRAGMENT_HOME", "FRAGMENT_COMMUNITY_REGISTRATION", "FRAGMENT_COMMUNITY_HOME",
        "FRAGMENT_GOALS", "FRAGMENT_SHARE")

    /**
     * Keeps only tags whose fragment exists and is not hidden; a missing fragment gives null,
     * which is not false, so it is left out.
     */
    private fun MainActivity.visibleTab() =
        tabs.filter { supportFragmentManager.findFragmentByTag(it)?.isHidden == false }

    @Test
    fun onboardingEndsInMainAndIsNotShownAgain() {
        signUp(onboarded = false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Without the flag, MainActivity finishes at once and starts onboarding.
        assertTrue(main.isFinishing)
        // Onboarding is built from the intent MainActivity started.
        val onboardingScreen = Robolectric.buildActivity(OnboardingActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val onboarding = onboardingScreen.get()
        onboarding.findViewById<View>(R.id.btn_next).performClick()
        // Leaving the app on the second page and coming back keeps that page.
        onboardingScreen.pause().stop().restart().start().resume()
        // Two more taps after the one above finish onboarding and start MainActivity.
        repeat(2) { onboarding.findViewById<View>(R.id.btn_next).performClick() }
        assertEquals(MainActivity::class.java.name, openedClass(onboarding))

        // Onboarding has now set the flag, so a new MainActivity stays open on the home tab.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertFalse(again.isFinishing)
        assertEquals(listOf("FRAGMENT_HOME"), again.visibleTab())
    }

    @Test
    fun eachTabShowsItsFragmentAndBackReturnsHome() {
        val main = startMain()
        val nav = main.findViewById<AHBottomNavigation>(R.id.navigation)
        // Taps a navigation item and waits until only that tab's fragment is visible.
        fun select(position: Int, tag: String) {
            nav.getViewAtPosition(position).performClick()
            TestUsers.waitFor { main.visibleTab() == listOf(tag) }
        }
        assertEquals(listOf("FRAGMENT_HOME"), main.visibleTab())
        select(3, "FRAGMENT_GOALS")
        select(4, "FRAGMENT_SHARE")
        // Back from the share tab returns to home and does not leave the activity.
        main.onBackPressed()
        TestUsers.waitFor { main.visibleTab() == listOf("FRAGMENT_HOME") }
        // A new user has no community profile: the community tab shows the sign-up.
        select(1, "FRAGMENT_COMMUNITY_REGISTRATION")
    }

    @Test
    fun eachReliefButtonOpensItsScreen() {
        val main = startMain()
        val expected = listOf(
            R.id.takeABreathBtn to AudioPlayerActivity::class.java,
            R.id.groundYourselfBtn to QuickReliefCardsActivity::class.java,
            R.id.shiftYourThinkingBtn to QuickReliefCardsActivity::class.java,
            R.id.takeAStepBtn to TakeAStepActivity::class.java,
            R.id.getHelpBtn to HelpActivity::class.java)
        // Card-type extras of the cards screens, with -1 if the extra is absent.
        val cardTypes = mutableListOf<Int>()
        for ((button, screen) in expected) {
            // The fab opens a new QuickReliefDialog on each pass, and each button must close it.
            main.findViewById<View>(R.id.fab).performClick()
            val dialog = ShadowDialog.getLatestDialog() as QuickReliefDialog
            dialog.findViewById<View>(button).performClick()
            assertFalse(dialog.isShowing)
            val next = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            if (screen == QuickReliefCardsActivity::class.java) cardTypes += next.getIntExtra("EXTRA_QUICK_RELIEF_CARD_TYPE", -1)
        }
        // Ground yourself sends card type 0 and shift your thinking sends 1, in the order they
        // were tapped.
        assertEquals(listOf(0, 1), cardTypes)
    }

    @Test
    fun greetingAndMoodReachCheckInAndNeedingHelpReopensRelief() {
        val main = startMain()
        TestUsers.waitFor { main.findViewById<TextView>(R.id.welcomeMessageTv).text.contains("Ada Lovelace") }
        // With the slider at 0, the mood level sent to the check-in screen is 5.
        main.findViewById<CheckInSlider>(R.id.checkInSlider).progress = 0f
        main.findViewById<View>(R.id.submitCheckinBtn).performClick()
        TestUsers.waitFor { shadowOf(main).peekNextStartedActivityForResult() != null }
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(CreateCheckInActivity::class.java.name, started.intent.component!!.className)
        assertEquals(5, started.intent.getIntExtra("EXTRA_MOOD_LEVEL", 0))

        // The check-in screen answers 2000 when the user asked for help: relief opens again.
        shadowOf(main).receiveResult(started.intent, 2000, null)
        // A 2000 result makes MainActivity show the relief dialog again.
        assertTrue((ShadowDialog.getLatestDialog() as QuickReliefDialog).isShowing)
    }

    @Test
    fun expiredSessionOnHomeSignsOutToLaunch() {
        signUp(onboarded = true)
        // End the session on the server only: the app still holds its token (Parse error 209).
        OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:1337/parse/logout")
            .header("X-Parse-Application-Id", "mindshift")
            .header("X-Parse-Client-Key", "mindshift-client")
            .header("X-Parse-Session-Token", ParseUser.getCurrentUser().sessionToken)
            .post(RequestBody.create(null, ByteArray(0))).build()).execute().close()
        // On start, MainActivity meets the dead session, signs the user out and opens the launch
        // screen.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestUsers.waitFor { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(LaunchActivity::class.java.name, openedClass(main))
        assertEquals(null, ParseUser.getCurrentUser())
    }

    @Test
    fun shareTabSharesTheAppAsText() {
        val main = startMain()
        main.findViewById<AHBottomNavigation>(R.id.navigation).getViewAtPosition(4).performClick()
        TestUsers.waitFor { main.visibleTab() == listOf("FRAGMENT_SHARE") }
        main.findViewById<View>(R.id.shareAppBtn).performClick()
        // The share button starts a chooser whose EXTRA_INTENT is a plain-text intent carrying
        // share_app_content.
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        assertEquals(main.getString(R.string.share_app_content), send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
