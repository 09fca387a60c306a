/*
 * Robolectric tests of check-ins against the Parse backend: creating one with symptoms and reading
 * it back through summary and details, editing, deleting, and the home screen's daily limit of
 * three. Each test signs up a new user. savedCheckIn writes rows straight to the server, then maps
 * them with ParseMapper into the local model that screens receive as an extra. Results between
 * screens are delivered by hand with receiveResult, and the local row helper forces a layout so
 * that rows can be reached.
 */
package com.beldetor.MindShift.screens.checkin

import com.beldetor.MindShift.screens.leave
import com.beldetor.MindShift.screens.openedClass
import com.beldetor.MindShift.screens.start
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.data.models.ParseMapper
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.SavedCheckIn
import com.beldetor.MindShift.screens.checkin.createnew.CreateCheckInActivity
import com.beldetor.MindShift.screens.checkin.details.CheckInDetailsActivity
import com.beldetor.MindShift.screens.checkin.summary.CheckInSummaryActivity
import com.beldetor.MindShift.screens.main.MainActivity
import com.beldetor.MindShift.screens.main.home.HomeFragment
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

@RunWith(RobolectricTestRunner::class)
class CheckInTest {

    /**
     * Gives each test a fresh user, so limits and queries see only that test's rows.
     */
    @Before
    fun signUp() {
        TestUsers.signUp()
    }

    /**
     * Measures at 1080 wide and at most 5000 tall, then lays out, so view holders exist even
     * without a visible window. A position that does not fit in those 5000 pixels still has no
     * holder and fails the non-null assertion.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, 5000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun checkInSavedWithSymptomsIsReadBackInSummary() {
        // Starts the create screen with mood level 2 through start, so leave can stop it later.
        val create = start(CreateCheckInActivity::class.java, Intent().putExtra("EXTRA_MOOD_LEVEL", 2))
        create.findViewById<Button>(R.id.addSymptomsBtn).performClick()
        // Adding symptoms opens a dialog whose list rows are checkboxes.
        val picker = ShadowDialog.getLatestDialog()
        val symptoms = picker.findViewById<RecyclerView>(R.id.symptomsPickerRv)
        (symptoms.row(0) as CheckBox).performClick()
        (symptoms.row(6) as CheckBox).performClick()
        // Rows 0 and 6 are ticked, and the details screen later lists them as Racing heart then
        // Headache, in that order.
        picker.findViewById<Button>(R.id.saveBtn).performClick()
        create.findViewById<EditText>(R.id.commentsEt).setText("Long day")
        create.findViewById<Button>(R.id.submitBtn).performClick()
        // leave stops the screen while the save runs, so the save must complete without a visible
        // screen.
        create.leave() // while the check-in saves

        // Completion shows an alert whose positive button starts the summary screen.
        TestUsers.waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val summaryIntent = shadowOf(create).nextStartedActivity
        val summary = Robolectric.buildActivity(CheckInSummaryActivity::class.java, summaryIntent).setup().get()
        val list = summary.findViewById<RecyclerView>(R.id.checkInsRv)
        // The summary holds two adapter items, and item 1 is the new check-in, tapped to open its
        // details.
        TestUsers.waitFor { list.adapter?.itemCount == 2 }
        list.row(1).performClick()

        val details = Robolectric.buildActivity(CheckInDetailsActivity::class.java,
            shadowOf(summary).nextStartedActivity).setup().get()
        val detailSymptoms = details.findViewById<RecyclerView>(R.id.symptomsRv)
        // The details list keeps the picked symptoms in picker order.
        assertEquals(listOf("Racing heart", "Headache"),
            (0..1).map { detailSymptoms.row(it).findViewById<TextView>(R.id.symptomTitleTv).text.toString() })
        assertEquals("Long day", details.findViewById<TextView>(R.id.commentTv).text.toString())
    }

    /**
     * The timestamp defaults to now in epoch seconds, and passing another value places the
     * check-in on another day.
     */
    private fun savedCheckIn(timestamp: Long = System.currentTimeMillis() / 1000): SavedCheckIn {
        val row = ParseObject("CheckIns").apply {
            put("user", ParseUser.getCurrentUser())
            put("timestamp", timestamp)
            put("moodLevel", 4)
            put("anxietyLevel", 3)
            put("comments", "Before")
            save()
        }
        // Maps the saved row into the SavedCheckIn that screens receive as EXTRA_CHECK_IN, keeping
        // its objectId for later server reads.
        return ParseMapper.createCheckInFromParse(row)
    }

    @Test
    fun editReachesTheServerAndTheDetailsScreen() {
        val checkIn = savedCheckIn()
        val detailsScreen = Robolectric.buildActivity(CheckInDetailsActivity::class.java,
            Intent().putExtra("EXTRA_CHECK_IN", checkIn)).setup()
        val details = detailsScreen.get()
        details.findViewById<Button>(R.id.editBtn).performClick()
        val editIntent = shadowOf(details).nextStartedActivity
        // The details screen is stopped while the edit screen is in front, then restarted after
        // the result arrives.
        detailsScreen.pause().stop()
        val edit = Robolectric.buildActivity(CreateCheckInActivity::class.java, editIntent).setup().get()
        edit.findViewById<EditText>(R.id.commentsEt).setText("After")
        // Given an existing check-in, the screen saves through saveBtn and finishes once the save
        // is done.
        edit.findViewById<Button>(R.id.saveBtn).performClick()
        TestUsers.waitFor { edit.isFinishing }

        assertEquals("After", ParseQuery.getQuery<ParseObject>("CheckIns").get(checkIn.objectId).getString("comments"))
        // Forwards the edit screen's own result code and intent unchanged; restart and resume must
        // then show the new comment.
        shadowOf(details).receiveResult(editIntent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        detailsScreen.restart().resume()
        assertEquals("After", details.findViewById<TextView>(R.id.commentTv).text.toString())
    }

    @Test
    fun deleteReachesTheServer() {
        val checkIn = savedCheckIn()
        val edit = Robolectric.buildActivity(CreateCheckInActivity::class.java,
            Intent().putExtra("EXTRA_CHECK_IN", checkIn)).setup().get()
        // Delete asks for confirmation; the positive button deletes the check-in and finishes the
        // screen with 2001.
        edit.findViewById<Button>(R.id.deleteBtn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestUsers.waitFor { edit.isFinishing }

        assertEquals(2001, shadowOf(edit).resultCode)
        // Counting by objectId checks that this particular row is gone.
        assertEquals(0, ParseQuery.getQuery<ParseObject>("CheckIns").whereEqualTo("objectId", checkIn.objectId).count())
    }

    /** The home screen once it knows today's count; submitting there starts a check-in or refuses it. */
    private fun submitFromHome(): MainActivity {
        // Marks onboarding as done so MainActivity opens on its home screen.
        Injector.provideSharedPrefs(RuntimeEnvironment.getApplication()).hasFinishedOnboarding = true
        // visible attaches the window, so the button click and the dialog behave as they would on
        // screen.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // Waits until the home fragment has loaded today's count, so the click below sees a
        // settled limit state.
        TestUsers.waitFor {
            (main.supportFragmentManager.findFragmentByTag("FRAGMENT_HOME") as? HomeFragment)
                ?.checkinLimitState.let { it != null && it != CustomEntryLimit.Uninitialized }
        }
        main.findViewById<FrameLayout>(R.id.submitCheckinBtn).performClick()
        return main
    }

    @Test
    fun fourthCheckInOfADayIsRefused() {
        // Three check-ins saved now already fill today's limit.
        repeat(3) { savedCheckIn() }
        val main = submitFromHome()

        assertEquals(main.getString(R.string.checkin_limit_reached_dialog_title),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // The refusal shows a dialog with the limit title and starts no activity.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun checkInsOfTheEveningBeforeDoNotCountToday() {
        // Saves the default zone and restores it in finally, so other tests run in their usual
        // zone.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"))
        try {
            // Yesterday at 20:00 local time, in epoch seconds. In Los Angeles that is 03:00 or
            // 04:00 UTC on the following date, which is today's date in UTC, so the count must go
            // by the local date for the create screen to open.
            val yesterdayEvening = LocalDate.now().minusDays(1).atTime(20, 0).atZone(ZoneId.systemDefault()).toEpochSecond()
            repeat(3) { savedCheckIn(yesterdayEvening) }
            val main = submitFromHome()

            // The click opens the create screen rather than the limit dialog.
            assertEquals(CreateCheckInActivity::class.java.name, openedClass(main))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
