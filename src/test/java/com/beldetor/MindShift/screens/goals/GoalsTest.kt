/*
 * Runs the goal screens against the Parse backend. Each test signs up a new user and seeds Goals
 * rows for that user directly, then drives the create, detail and edit screens or the main
 * screen's goals tab. Checks cover both the result code each screen finishes with and the stored
 * rows. Results reach parent screens by hand through receiveResult, so each test decides what a
 * parent sees. A push intent fed to the notification receiver tests opening a goal from a
 * notification.
 */
package com.beldetor.MindShift.screens.goals

import com.beldetor.MindShift.screens.leave
import com.beldetor.MindShift.screens.start
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.TestUsers.waitUntil
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.dialogs.GoalCreatedSuccessDialog
import com.beldetor.MindShift.common.utils.NotificationBroadcastReceiver
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.screens.goals.create.CreateGoalActivity
import com.beldetor.MindShift.screens.goals.details.GoalDetailActivity
import com.beldetor.MindShift.screens.goals.edit.EditGoalActivity
import com.beldetor.MindShift.screens.main.MainActivity
import com.beldetor.MindShift.screens.main.goals.GoalsFragment
import com.parse.ParseObject
import com.parse.ParseQuery
import com.google.android.material.tabs.TabLayout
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GoalsTest {

    @Before
    fun signIn() {
        // Each test starts signed in as a new user, who owns the goals seeded below.
        TestUsers.signUp()
    }

    /**
     * Saves an active goal synchronously, scheduled for now in seconds, with no
     * completedTimestamp.
     */
    private fun seed(content: String): ParseObject = ParseObject("Goals").apply {
        put("user", ParseUser.getCurrentUser())
        put("content", content)
        put("scheduledTimestamp", System.currentTimeMillis() / 1000)
        save()
    }

    private fun openDetail(id: String): GoalDetailActivity {
        val detail = start(GoalDetailActivity::class.java, Intent().putExtra("EXTRA_GOAL_ID", id))
        // The edit button is enabled once the goal has loaded, so the wait means the screen is
        // filled.
        waitUntil { detail.findViewById<View>(R.id.editBtn).isEnabled }
        return detail
    }

    /** Edit from the detail screen, started as the detail screen starts it. */
    private fun openEdit(detail: GoalDetailActivity): Pair<EditGoalActivity, Intent> {
        detail.findViewById<View>(R.id.editBtn).performClick()
        val intent = shadowOf(detail).nextStartedActivityForResult.intent
        // The intent is returned as well, so the edit screen's result can be delivered to the
        // detail screen against the same request.
        return start(EditGoalActivity::class.java, intent) to intent
    }

    /**
     * Fetches the row by id from the server. ParseQuery.get throws if no row has that id.
     */
    private fun stored(id: String) = ParseQuery<ParseObject>("Goals").get(id)

    @Test
    fun creatingAGoalSavesIt() {
        val create = start(CreateGoalActivity::class.java, Intent())
        create.findViewById<EditText>(R.id.goalEt).setText("Say hi to a neighbour")
        create.findViewById<View>(R.id.datePickerContainer).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        create.findViewById<View>(R.id.submitBtn).performClick()
        create.leave() // while the goal saves
        waitUntil { ShadowDialog.getLatestDialog() is GoalCreatedSuccessDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.okayBtn).performClick()
        waitUntil { create.isFinishing }

        // A created goal ends the screen with result code 2016.
        assertEquals(2016, shadowOf(create).resultCode)
        assertEquals("Say hi to a neighbour", ParseQuery<ParseObject>("Goals").first.getString("content"))
    }

    @Test
    fun aGoalOpensWithItsText() {
        val detail = openDetail(seed("Take the bus").objectId)
        assertEquals("Take the bus", detail.findViewById<TextView>(R.id.goalTv).text.toString())
        assertTrue(detail.findViewById<View>(R.id.completeBtn).isEnabled)
    }

    @Test
    fun completingAGoalMarksItDone() {
        val goal = seed("Call a friend")
        val detail = openDetail(goal.objectId)
        detail.findViewById<View>(R.id.completeBtn).performClick()
        waitUntil { detail.isFinishing }

        assertEquals(2017, shadowOf(detail).resultCode)
        // The server row gains a completedTimestamp above zero.
        assertTrue(stored(goal.objectId).getLong("completedTimestamp") > 0)
    }

    @Test
    fun editingAGoalSavesAndShowsTheChange() {
        val goal = seed("Go for a run")
        val detail = openDetail(goal.objectId)
        val (edit, editIntent) = openEdit(detail)
        edit.findViewById<EditText>(R.id.goalEt).setText("Go for a long run")
        edit.findViewById<View>(R.id.saveBtn).performClick()
        edit.leave() // while the goal saves
        waitUntil { edit.isFinishing }
        assertEquals(2019, shadowOf(edit).resultCode)

        // Delivers the edit result and its intent to the detail screen. The detail screen then
        // shows the new text and sets the same code, 2019, as its own result.
        shadowOf(detail).receiveResult(editIntent, 2019, shadowOf(edit).resultIntent)
        assertEquals("Go for a long run", detail.findViewById<TextView>(R.id.goalTv).text.toString())
        assertEquals(2019, shadowOf(detail).resultCode)
        assertEquals("Go for a long run", stored(goal.objectId).getString("content"))
    }

    @Test
    fun deletingAGoalRemovesIt() {
        val detail = openDetail(seed("Join a club").objectId)
        val (edit, editIntent) = openEdit(detail)
        edit.findViewById<View>(R.id.deleteBtn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { edit.isFinishing }
        assertEquals(2018, shadowOf(edit).resultCode)

        // A 2018 result from the edit screen is passed on by the detail screen as its own result.
        shadowOf(detail).receiveResult(editIntent, 2018, null)
        assertEquals(2018, shadowOf(detail).resultCode)
        assertEquals(0, ParseQuery<ParseObject>("Goals").count())
    }

    /** MainActivity (onboarding done) on the goals tab, and that tab's fragment. */
    private fun goalsTab(intent: Intent = Intent()): Pair<ActivityController<MainActivity>, GoalsFragment> {
        // The flag is set before the activity is built. MainScreenTest shows that without it
        // MainActivity finishes and starts onboarding.
        Injector.provideSharedPrefs(RuntimeEnvironment.getApplication()).hasFinishedOnboarding = true
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // Item 3 of the bottom navigation is the goals tab, found below by its fragment tag.
        controller.get().findViewById<AHBottomNavigation>(R.id.navigation).currentItem = 3
        val tab = controller.get().supportFragmentManager.findFragmentByTag("FRAGMENT_GOALS") as GoalsFragment
        return controller to tab
    }

    /**
     * Counts the rows the completed list's adapter holds, not only the laid-out ones.
     */
    private fun completedRows(tab: GoalsFragment) = tab.requireView().findViewById<RecyclerView>(R.id.completedList).adapter!!.itemCount

    @Test
    fun aFourthActiveGoalIsRefused() {
        // Three active goals are enough for the tab to report LimitReached.
        repeat(3) { seed("Goal $it") }
        val (controller, tab) = goalsTab()
        waitUntil { tab.goalLimitState == CustomEntryLimit.LimitReached }
        tab.requireView().findViewById<View>(R.id.addBtn).performClick()

        // At the limit, the add button starts no screen and shows an alert titled with
        // goal_limit_reached_title.
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        val title = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(R.id.alertTitle)!!.text
        assertEquals(tab.getString(R.string.goal_limit_reached_title), title)
    }

    @Test
    fun completedGoalsLoadTenAtATime() {
        // Each goal is saved once by seed, then saved again with a completedTimestamp, giving
        // twelve completed goals.
        repeat(12) { seed("Done $it").apply { put("completedTimestamp", System.currentTimeMillis() / 1000); save() } }
        val (_, tab) = goalsTab()
        tab.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // Twelve goals first show 11 rows, one more than ten. Scrolling to position 10 brings 13
        // rows, one more than twelve.
        waitUntil { completedRows(tab) == 11 }
        tab.requireView().findViewById<RecyclerView>(R.id.completedList).scrollToPosition(10)
        waitUntil { completedRows(tab) == 13 }
    }

    @Test
    fun aGoalsPushOpensThatGoalAndTheTabRefreshes() {
        val goal = seed("Walk the dog")
        val app = RuntimeEnvironment.getApplication()
        // A Parse push-open intent whose data is JSON with type Goals and the seeded goal's
        // objectId.
        val push = Intent("com.parse.push.intent.OPEN")
            .putExtra("com.parse.Data", """{"type":"Goals","objectId":"${goal.objectId}"}""")
        NotificationBroadcastReceiver().onReceive(app, push)
        // The receiver starts MainActivity from the application context.
        val mainIntent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, mainIntent.component!!.className)

        // Given that intent, MainActivity starts the detail screen for a result.
        val (controller, tab) = goalsTab(mainIntent)
        val detailIntent = shadowOf(controller.get()).nextStartedActivityForResult.intent
        val detail = start(GoalDetailActivity::class.java, detailIntent)
        waitUntil { detail.findViewById<View>(R.id.completeBtn).isEnabled }
        assertEquals("Walk the dog", detail.findViewById<TextView>(R.id.goalTv).text.toString())
        detail.findViewById<View>(R.id.completeBtn).performClick()
        waitUntil { detail.isFinishing }

        // Stops MainActivity, delivers the detail result, then restarts it. The goals tab reloads
        // to 2 completed rows, one more than the single completed goal.
        controller.pause().stop()
        shadowOf(controller.get()).receiveResult(detailIntent, shadowOf(detail).resultCode, null)
        controller.restart().resume()
        waitUntil { completedRows(tab) == 2 }
    }
}
