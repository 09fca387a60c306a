/*
 * Robolectric tests of belief experiments against the Parse backend: creating, listing, viewing,
 * editing, reflecting, deleting, the open-entry limit and push handling. A fresh user signs up
 * before each test, and seed writes experiments straight to the server. Each screen is started
 * from the intent its predecessor recorded, so every hop is checked by intent and then driven on
 * its own. Results travel back by hand through receiveResult, using codes that the tests pin: 2011
 * for create, 2012 for reflect, 2013 for edit and 2014 for delete. The start and leave helpers
 * keep controllers, so a screen can be stopped while it saves.
 */
package com.beldetor.MindShift.screens.beliefexperiments

import com.beldetor.MindShift.screens.leave
import com.beldetor.MindShift.screens.start
import android.app.Activity
import android.app.DatePickerDialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.TestUsers.waitUntil
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.utils.NotificationBroadcastReceiver
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.screens.beliefexperiments.detailview.BeliefExperimentDetailsActivity
import com.beldetor.MindShift.screens.beliefexperiments.editbeliefexperiment.EditBeliefExperimentActivity
import com.beldetor.MindShift.screens.beliefexperiments.landingpage.BeliefExperimentsActivity
import com.beldetor.MindShift.screens.beliefexperiments.newbeliefexperiment.NewBeliefExperimentActivity
import com.beldetor.MindShift.screens.beliefexperiments.reflect.BeliefExperimentReflectionActivity
import com.beldetor.MindShift.screens.healthythinking.HealthyThinkingActivity
import com.beldetor.MindShift.screens.main.MainActivity
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class BeliefExperimentsTest {

    /**
     * Runs before each test, so every seeded row and every count belongs to a brand-new user.
     */
    @Before
    fun signIn() {
        TestUsers.signUp()
    }

    /**
     * Synchronously saves an experiment owned by the current user, with category 1 and a due time
     * of now in epoch seconds. Tests use the returned objectId.
     */
    private fun seed(worry: String): ParseObject = ParseObject("BeliefExperiments").apply {
        put("user", ParseUser.getCurrentUser())
        put("category", 1)
        put("worryUnderTest", worry)
        put("prediction", "They will laugh")
        put("dueDateTimeStamp", System.currentTimeMillis() / 1000)
        save()
    }

    /** The details of a seeded experiment, loaded. */
    private fun openDetails(id: String): BeliefExperimentDetailsActivity {
        // The details screen loads the experiment by this id. Edit stays disabled until the load
        // finishes, which the wait below relies on.
        val intent = Intent().putExtra("EXTRA_BELIEF_EXPERIMENT_ID", id)
        val details = start(BeliefExperimentDetailsActivity::class.java, intent)
        waitUntil { details.findViewById<View>(R.id.editBtn).isEnabled }
        return details
    }

    /** Clicks [button] on [from], starts the screen it opens and returns it with its intent. */
    private fun <T : Activity> follow(from: Activity, button: Int, cls: Class<T>): Pair<T, Intent> {
        from.findViewById<View>(button).performClick()
        val intent = shadowOf(from).nextStartedActivityForResult.intent
        assertEquals(cls.name, intent.component!!.className)
        return start(cls, intent) to intent
    }

    /**
     * Casts the latest dialog, so call it only once an AlertDialog is showing; otherwise the cast
     * throws.
     */
    private fun alert() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun stored(id: String) = ParseQuery<ParseObject>("BeliefExperiments").get(id)

    @Test
    fun creatingAnExperimentAddsItToUpcoming() {
        val listController = Robolectric.buildActivity(BeliefExperimentsActivity::class.java).setup()
        val list = listController.get()
        // With no experiments the empty-state container is shown, and its add button starts the
        // create screen.
        waitUntil { list.findViewById<View>(R.id.firstUseContainer).isShown }
        list.findViewById<View>(R.id.firstUseAddBtn).performClick()
        waitUntil { shadowOf(list).peekNextStartedActivity() != null }
        val newIntent = shadowOf(list).nextStartedActivityForResult.intent
        // Stops the list as leaving it would, so it later goes through restart and resume with the
        // result.
        listController.pause().stop()

        val create = start(NewBeliefExperimentActivity::class.java, newIntent)
        val categories = create.findViewById<RecyclerView>(R.id.categoryList)
        waitUntil { categories.childCount > 0 }
        // Taps the second category row, which the final assertion shows is stored as category 2.
        categories.getChildAt(1).performClick()
        // Each step's views appear only as the flow moves on, so every field is looked up after
        // waiting for it to exist.
        waitUntil { create.findViewById<View>(R.id.worryUnderTestEt) != null }
        create.findViewById<EditText>(R.id.worryUnderTestEt).setText("Answer a question in class")
        create.findViewById<EditText>(R.id.predictionEt).setText("I will be wrong")
        create.findViewById<View>(R.id.nextBtn).performClick()
        waitUntil { create.findViewById<View>(R.id.datePickerContainer) != null }
        create.findViewById<View>(R.id.datePickerContainer).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        create.findViewById<View>(R.id.submitBtn).performClick()
        // Submitting shows a confirmation alert, and only its positive button finishes the screen
        // with code 2011.
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { create.isFinishing }
        assertEquals(2011, shadowOf(create).resultCode)

        // The result is delivered before restart, so the list has it while coming back to the
        // front.
        shadowOf(list).receiveResult(newIntent, 2011, null)
        listController.restart().resume()
        val upcoming = list.findViewById<RecyclerView>(R.id.upcomingList)
        // Waits for two attached children, the new experiment being the second.
        waitUntil { upcoming.isShown && upcoming.childCount == 2 }
        assertEquals("Answer a question in class", upcoming.getChildAt(1).findViewById<TextView>(R.id.experimentTv).text)
        // first returns the only stored row, since this user has just one experiment.
        assertEquals(2, stored(ParseQuery<ParseObject>("BeliefExperiments").first.objectId).getInt("category"))
    }

    @Test
    fun anExperimentInTheListOpensItsDetails() {
        val experiment = seed("Speak up in the meeting")
        val list = start(BeliefExperimentsActivity::class.java, Intent())
        val upcoming = list.findViewById<RecyclerView>(R.id.upcomingList)
        // The single seeded experiment is the second child of the upcoming list.
        waitUntil { upcoming.childCount == 2 }
        upcoming.getChildAt(1).performClick()

        val intent = shadowOf(list).nextStartedActivityForResult.intent
        // The list passes the experiment's objectId in the extra the details screen loads by.
        assertEquals(experiment.objectId, intent.getStringExtra("EXTRA_BELIEF_EXPERIMENT_ID"))
        val details = start(BeliefExperimentDetailsActivity::class.java, intent)
        val worry = details.findViewById<TextView>(R.id.worryTv)
        waitUntil { worry.text.toString() == "Speak up in the meeting" }
    }

    @Test
    fun editingAnExperimentSavesAndShowsTheChange() {
        val details = openDetails(seed("Call the dentist").objectId)
        val (edit, editIntent) = follow(details, R.id.editBtn, EditBeliefExperimentActivity::class.java)
        edit.findViewById<EditText>(R.id.worryEt).setText("Call the dentist today")
        edit.findViewById<View>(R.id.saveBtn).performClick()
        // leave pauses and stops the edit screen while the save is in flight, and the save must
        // still finish it with 2013.
        edit.leave() // while the experiment saves
        waitUntil { edit.isFinishing }
        assertEquals(2013, shadowOf(edit).resultCode)

        // Hands on the edit screen's result intent; the details screen must update worryTv from
        // it, and the server row is checked as well.
        shadowOf(details).receiveResult(editIntent, 2013, shadowOf(edit).resultIntent)
        assertEquals("Call the dentist today", details.findViewById<TextView>(R.id.worryTv).text.toString())
        assertEquals("Call the dentist today", stored(details.beliefExperiment.id).getString("worryUnderTest"))
    }

    @Test
    fun reflectingOnAnExperimentCompletesIt() {
        val details = openDetails(seed("Ask for help").objectId)
        val (reflect, reflectIntent) = follow(details, R.id.completeBtn, BeliefExperimentReflectionActivity::class.java)
        reflect.findViewById<EditText>(R.id.whatHappenedEt).setText("They helped")
        // Answering no is stored as result 1, as asserted below.
        reflect.findViewById<View>(R.id.noBtn).performClick()
        reflect.findViewById<EditText>(R.id.reflectionEt).setText("People like to help")
        reflect.findViewById<View>(R.id.submitBtn).performClick()
        reflect.leave() // while the reflection saves
        waitUntil { reflect.isFinishing }
        assertEquals(2012, shadowOf(reflect).resultCode)

        shadowOf(details).receiveResult(reflectIntent, 2012, null)
        // On receiving 2012, the details screen finishes itself and passes the same code up.
        assertTrue(details.isFinishing)
        assertEquals(2012, shadowOf(details).resultCode)
        val saved = stored(details.beliefExperiment.id)
        assertTrue(saved.has("completedDateTimeStamp"))
        assertEquals(1, saved.getInt("result"))
        assertEquals("People like to help", saved.getString("reflect"))
    }

    @Test
    fun deletingAnExperimentRemovesIt() {
        val details = openDetails(seed("Go to the party").objectId)
        val (edit, editIntent) = follow(details, R.id.editBtn, EditBeliefExperimentActivity::class.java)
        edit.findViewById<View>(R.id.deleteBtn).performClick()
        // Deleting needs confirmation; the positive button deletes, and the screen finishes with
        // 2014.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { edit.isFinishing }
        assertEquals(2014, shadowOf(edit).resultCode)

        shadowOf(details).receiveResult(editIntent, 2014, null)
        assertEquals(2014, shadowOf(details).resultCode)
        // The class query counts zero, so the seeded row is gone.
        assertEquals(0, ParseQuery<ParseObject>("BeliefExperiments").count())
    }

    @Test
    fun aFourthOpenExperimentIsRefused() {
        // Three open experiments are enough to reach the limit.
        repeat(3) { seed("Worry $it") }
        val list = start(BeliefExperimentsActivity::class.java, Intent())
        // The limit state is computed after setup, so waiting for LimitReached makes the add click
        // take the refusal path.
        waitUntil { list.beliefExperimentLimitState == CustomEntryLimit.LimitReached }
        list.findViewById<View>(R.id.addBtn).performClick()

        // The refusal starts nothing and shows an alert titled with the limit string.
        assertNull(shadowOf(list).nextStartedActivity)
        val title = alert().findViewById<TextView>(R.id.alertTitle)!!.text
        assertEquals(list.getString(R.string.belief_experiment_limit_reached_title), title)
    }

    @Test
    fun aPushOpensTheExperimentAboveTheHubAndList() {
        val experiment = seed("Ride the subway")
        val app = RuntimeEnvironment.getApplication()
        // Builds a Parse push-open intent whose data names the experiment class and id, and hands
        // it straight to the receiver.
        val push = Intent("com.parse.push.intent.OPEN")
            .putExtra("com.parse.Data", """{"type":"BeliefExperiments","objectId":"${experiment.objectId}"}""")
        NotificationBroadcastReceiver().onReceive(app, push)

        // Newest first: the details above the list, the hub and the main screen.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        val names = listOf(BeliefExperimentDetailsActivity::class.java, BeliefExperimentsActivity::class.java,
            HealthyThinkingActivity::class.java, MainActivity::class.java).map { it.name }
        assertEquals(names, started.map { it.component!!.className })
        val intent = started.first()
        // Starting the first intent checks that it carries what the details screen needs to load
        // the seeded experiment.
        val details = start(BeliefExperimentDetailsActivity::class.java, intent)
        val worry = details.findViewById<TextView>(R.id.worryTv)
        waitUntil { worry.text.toString() == "Ride the subway" }
    }

    @Test
    fun remindersAreMutedWhenNotificationsAreOff() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = Injector.provideSharedPrefs(app)
        // A receive intent with alert text; with notifications on, it posts exactly one
        // notification.
        val push = Intent("com.parse.push.intent.RECEIVE")
            .putExtra("com.parse.Data", """{"alert":"Time for your experiment","type":"BeliefExperiments","objectId":"x"}""")
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        NotificationBroadcastReceiver().onReceive(app, push)
        assertEquals(1, notifications.allNotifications.size)
        // With the preference off, the same push posts nothing, so the count stays at 1.
        prefs.shouldShowNotifications = false
        NotificationBroadcastReceiver().onReceive(app, push)
        assertEquals(1, notifications.allNotifications.size)
    }
}
