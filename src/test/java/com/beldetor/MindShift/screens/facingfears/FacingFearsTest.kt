/*
 * Drives the fear-ladder screens end to end under Robolectric against the Parse backend. Each test
 * signs up a new user, either seeds a Fears row or builds one through the screens, opens the
 * landing activity and polls with waitUntil before asserting, because loads and saves finish
 * asynchronously. Activities are chained by hand: the intent one shadow recorded is used to build
 * the next activity, and results are handed back with receiveResult, so the order of build, pause
 * and receive calls follows how the screens hand off. Helpers find ladder rows inside
 * RecyclerViews and answer the step dialogs.
 */
package com.beldetor.MindShift.screens.facingfears

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.TestUsers.waitUntil
import com.beldetor.MindShift.common.dialogs.FearLadderCompleteDialog
import com.beldetor.MindShift.common.dialogs.FearLadderStepCompletedDialog
import com.beldetor.MindShift.common.views.FearLadder
import com.beldetor.MindShift.data.models.local.Fear
import com.beldetor.MindShift.data.models.local.FearLadderStepState
import com.beldetor.MindShift.screens.facingfears.createladder.CreateFearLadderActivity
import com.beldetor.MindShift.screens.facingfears.definefear.DefineFearActivity
import com.beldetor.MindShift.screens.facingfears.details.FearLadderDetailsActivity
import com.beldetor.MindShift.screens.facingfears.landingpage.FacingFearsActivity
import com.google.android.material.tabs.TabLayout
import com.parse.ParseObject
import com.parse.ParseQuery
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FacingFearsTest {
    /**
     * Two ladder steps kept as a JSON string in the fearLadder column. The failed-update test
     * reads the step at index 1 as ENABLED from the start, so that step is the first one the tests
     * tap.
     */
    private val twoSteps = """[{"content":"Stand on a balcony","anxietyLevel":7,"state":0},""" +
            """{"content":"Look at a photo of a tower","anxietyLevel":3,"state":1}]"""

    @Before
    fun signIn() {
        // Runs before every test, so each test starts signed in as a new user.
        TestUsers.signUp()
    }

    /**
     * Saves the row synchronously and returns it, so tests can later look it up by objectId. With
     * a completedTimeStamp the fear is expected in the completed list; without one it becomes the
     * active ladder.
     */
    private fun saveFear(completed: Boolean) = ParseObject("Fears").apply {
        put("fear", "Heights")
        put("fearLadder", twoSteps)
        // Seconds, not milliseconds: the millisecond clock divided by 1000.
        if (completed) put("completedTimeStamp", System.currentTimeMillis() / 1000)
        save()
    }

    /**
     * setup() takes the activity through create, start and resume, so its first load has begun
     * when this returns.
     */
    private fun startLanding() = Robolectric.buildActivity(FacingFearsActivity::class.java).setup()

    /**
     * Finds the stepsList inside the given container and waits until the row at position is bound.
     * findViewHolderForAdapterPosition gives null until the list has laid that row out.
     */
    private fun Activity.row(listParent: Int, position: Int): View {
        val list = findViewById<View>(listParent).findViewById<RecyclerView>(R.id.stepsList)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Depth-first search that returns the first RecyclerView under this view, or null, so a
     * dialog's list can be reached from its decor view.
     */
    private fun View.firstList(): RecyclerView? = this as? RecyclerView
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).firstList() } }

    /**
     * Waits for both the shown container and a non-null currentFear, so later reads of either see
     * the loaded fear.
     */
    private fun waitForActiveLadder(landing: FacingFearsActivity) =
        waitUntil { landing.findViewById<View>(R.id.activeFearContainer).isShown && landing.currentFear != null }

    /**
     * Taps the row at position, then presses the button in whichever dialog the tap opened.
     */
    private fun clickStep(landing: FacingFearsActivity, position: Int) {
        landing.row(R.id.fearLadder, position).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog for the last remaining step is a FearLadderCompleteDialog with completeBtn.
        // Any other step's dialog is answered with tryNextStepBtn.
        val btn = if (dialog is FearLadderCompleteDialog) R.id.completeBtn else R.id.tryNextStepBtn
        dialog.findViewById<Button>(btn).performClick()
    }

    @Test
    fun aFearDefinedAndLadderedBecomesTheActiveFear() {
        // The controller is kept so the landing screen can be paused while the define and create
        // screens are on top, then resumed.
        val controller = startLanding()
        val landing = controller.get()
        // A new user has no fear yet, so the first-use text is what shows.
        waitUntil { landing.findViewById<View>(R.id.firstUseTv).isShown }
        landing.findViewById<View>(R.id.addBtn).performClick()
        val toDefine = shadowOf(landing).nextStartedActivityForResult.intent
        assertEquals(DefineFearActivity::class.java.name, toDefine.component!!.className)
        // Pauses and stops the landing screen, as if it were covered by the screen it started.
        controller.pause().stop()

        // Built from the exact intent the landing screen started, so the result can later be
        // delivered against that request.
        val define = Robolectric.buildActivity(DefineFearActivity::class.java, toDefine).setup().get()
        define.findViewById<View>(R.id.helpBtn).performClick()
        // The help dialog's list has no id used here, so firstList finds it. Two examples are
        // expected.
        val examples = ShadowDialog.getLatestDialog().window!!.decorView.firstList()!!
        assertEquals(2, examples.adapter!!.itemCount)
        define.findViewById<EditText>(R.id.fearEt).setText("Heights")
        define.findViewById<View>(R.id.nextBtn).performClick()
        val toCreate = shadowOf(define).nextStartedActivityForResult.intent

        val create = Robolectric.buildActivity(CreateFearLadderActivity::class.java, toCreate).setup().get()
        // The create screen opens a dialog at launch. Keeping it lets the wait below tell the next
        // dialog apart.
        val launchHelp = ShadowDialog.getLatestDialog()
        // Steps are entered lowest level first, 3 then 7. The assertion at the end expects them
        // stored the other way round: level 7, then level 3.
        listOf("Look at a photo of a tower" to "3", "Stand on a balcony" to "7").forEachIndexed { i, (step, level) ->
            create.row(R.id.fearLadder, i).findViewById<EditText>(R.id.stepTv).setText(step)
            create.row(R.id.fearLadder, i).findViewById<EditText>(R.id.anxietyLevelTv).setText(level)
        }
        create.findViewById<View>(R.id.buildBtn).performClick()
        // A second tap while the ladder is saved would save the fear twice.
        assertFalse(create.findViewById<View>(R.id.buildBtn).isEnabled)
        // Waits until a new dialog, shown after the save, replaces the launch dialog.
        waitUntil { ShadowDialog.getLatestDialog() != launchHelp }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.okayBtn).performClick()
        // The create screen finishes with result code 2020.
        assertEquals(2020, shadowOf(create).resultCode)

        // Passes create's result to the define screen, which must then be finishing. Define's own
        // result code is read only after that, and is then passed to the landing screen.
        shadowOf(define).receiveResult(toCreate, shadowOf(create).resultCode, null)
        assertTrue(define.isFinishing)
        shadowOf(landing).receiveResult(toDefine, shadowOf(define).resultCode, null)
        // Resuming the landing screen is what makes it show the new fear.
        controller.start().resume()
        waitForActiveLadder(landing)
        val fear = landing.findViewById<FearLadder>(R.id.fearLadder).fear
        assertEquals("Heights", fear.fear)
        // The stored order is level 7 first, then level 3, the reverse of how the steps were
        // typed.
        assertEquals(listOf("Stand on a balcony", "Look at a photo of a tower"), fear.ladder.map { it.content })
        // The level-3 step at index 1 is the one left enabled.
        assertEquals(FearLadderStepState.ENABLED.value, fear.ladder[1].state)
    }

    @Test
    fun completingAStepAndThenTheLadderMovesTheFearToTheCompletedList() {
        // The saved row is kept so its server copy can be checked at the end.
        val saved = saveFear(completed = false)
        val landing = startLanding().get()
        waitForActiveLadder(landing)

        // Index 1 is the enabled step. Completing it should enable index 0 and show the
        // step-completed dialog.
        clickStep(landing, 1)
        waitUntil { landing.currentFear!!.ladder[1].state == FearLadderStepState.COMPLETED.value }
        assertEquals(FearLadderStepState.ENABLED.value, landing.currentFear!!.ladder[0].state)
        assertTrue(ShadowDialog.getLatestDialog() is FearLadderStepCompletedDialog)

        // Index 0 is now the last remaining step, so the tap goes through the complete dialog.
        clickStep(landing, 0)
        // With one completed fear the count awaited is 2, one more than the fears. The paging test
        // likewise awaits 11 and then 12 for eleven fears.
        waitUntil { landing.currentFear == null && landing.completedListCount == 2 }
        assertTrue(landing.findViewById<View>(R.id.emptyActiveTv).isShown)
        // The completed timestamp is written on the server row, not only in the view.
        assertNotNull(ParseQuery<ParseObject>("Fears").get(saved.objectId).getNumber("completedTimeStamp"))
    }

    @Test
    fun aCompletedFearOpensItsDetailsWhereItCanBeDeleted() {
        val saved = saveFear(completed = true)
        val controller = startLanding()
        val landing = controller.get()
        // The list count is awaited before the tab switch, so the completed fear has loaded.
        waitUntil { landing.completedListCount == 2 }
        // Tab index 1 shows the completed list.
        landing.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val completed = landing.findViewById<RecyclerView>(R.id.completedList)
        // The row at position 1 is the one opened. The wait covers the list's layout after the tab
        // switch.
        waitUntil { completed.findViewHolderForAdapterPosition(1) != null }
        completed.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val toDetails = shadowOf(landing).nextStartedActivityForResult.intent
        // The details screen receives the whole fear as a Parcelable extra.
        assertEquals("Heights", toDetails.getParcelableExtra<Fear>("EXTRA_FEAR")!!.fear)

        val details = Robolectric.buildActivity(FearLadderDetailsActivity::class.java, toDetails).setup().get()
        assertEquals(2, details.findViewById<FearLadder>(R.id.fearLadder).fear.ladder.size)
        details.findViewById<View>(R.id.deleteBtn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { details.isFinishing }
        // The details screen finishes with result code 2021 after deleting.
        assertEquals(2021, shadowOf(details).resultCode)
        assertTrue(ParseQuery<ParseObject>("Fears").whereEqualTo("objectId", saved.objectId).find().isEmpty())

        // The 2021 result is delivered by hand. The pause and resume then make the landing screen
        // reload, ending with an empty completed list.
        shadowOf(landing).receiveResult(toDetails, 2021, null)
        controller.pause().resume()
        waitUntil { landing.findViewById<View>(R.id.emptyCompletedTv).visibility == View.VISIBLE }
        assertEquals(0, landing.completedListCount)
    }

    @Test
    fun theActiveFearIsDeletedAfterConfirmation() {
        val saved = saveFear(completed = false)
        val landing = startLanding().get()
        waitForActiveLadder(landing)
        // Deleting the active fear also asks for confirmation before anything is removed.
        landing.findViewById<View>(R.id.deleteBtn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { landing.currentFear == null }
        // With no active fear left, the add button is offered again.
        assertTrue(landing.findViewById<View>(R.id.addBtn).isShown)
        // A query by objectId is used instead of get, so a missing row yields an empty list and
        // not an exception.
        assertTrue(ParseQuery<ParseObject>("Fears").whereEqualTo("objectId", saved.objectId).find().isEmpty())
    }

    @Test
    fun scrollingTheCompletedListLoadsTheNextPage() {
        // Eleven completed fears, each stamped one second older than the one before: Fear 0 is
        // newest and Fear 10 oldest, so their order is fixed.
        val now = System.currentTimeMillis() / 1000
        ParseObject.saveAll((0 until 11).map { i ->
            ParseObject("Fears").apply {
                put("fear", "Fear $i")
                put("fearLadder", twoSteps)
                put("completedTimeStamp", now - i)
            }
        })
        val landing = startLanding().get()
        // 11 rows show before any scrolling.
        waitUntil { landing.completedListCount == 11 }
        landing.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // Scrolling to position 10 is what asks for the next page. The count then reaches 12 and
        // the end flag is set.
        landing.findViewById<RecyclerView>(R.id.completedList).scrollToPosition(10)
        waitUntil { landing.completedListCount == 12 }
        assertTrue(landing.completedListEndReached)
    }

    @Test
    fun aFailedStepUpdateLeavesTheShownFearUnchanged() {
        val saved = saveFear(completed = false)
        val landing = startLanding().get()
        waitForActiveLadder(landing)
        // Removes the server row after the ladder has loaded, so the step update that follows
        // fails.
        saved.delete()

        clickStep(landing, 1)
        val content = landing.findViewById<ViewGroup>(android.R.id.content)
        // Waits until a second view is added to the activity's content frame after the failed
        // update.
        waitUntil { content.childCount > 1 }
        // The shown step keeps its ENABLED state, as it was before the tap.
        assertEquals(FearLadderStepState.ENABLED.value, landing.currentFear!!.ladder[1].state)
    }
}
