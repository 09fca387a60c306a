/*
 * Robolectric tests of the thought journal. A user is signed up before each test, and saveEntry
 * writes entries for that user straight to Parse. The tests drive the landing page, the new-entry
 * steps, the edit screen and trap selection, and they pass each screen's result back by hand with
 * receiveResult. They check the result codes 2007, 2008 and 2009, the rows shown in the list, and
 * the server's copy after an edit or delete.
 */
package com.beldetor.MindShift.screens.thoughtjournal

import com.beldetor.MindShift.screens.leave
import com.beldetor.MindShift.screens.row
import com.beldetor.MindShift.screens.start
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.common.dialogs.ThinkingTrapHelpDialog
import com.beldetor.MindShift.data.models.local.SavedThoughtJournalEntry
import com.beldetor.MindShift.data.models.local.ThinkingTrap
import com.beldetor.MindShift.screens.thoughtjournal.editjournalentry.EditThoughtJournalEntryActivity
import com.beldetor.MindShift.screens.thoughtjournal.landingpage.ThoughtJournalActivity
import com.beldetor.MindShift.screens.thoughtjournal.newjournalentry.NewThoughtJournalEntryActivity
import com.beldetor.MindShift.screens.thoughtjournal.thinkingtrapselection.ThinkingTrapSelectionActivity
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ThoughtJournalTest {

    @Before
    fun signUp() {
        TestUsers.signUp()
    }

    /**
     * Saves an entry owned by the current user, whose traps are a comma-separated string that
     * defaults to 1, and returns it so tests can use its objectId.
     */
    private fun saveEntry(worry: String, traps: String = "1") = ParseObject("ThoughtJournalEntries").apply {
        put("user", ParseUser.getCurrentUser())
        put("worry", worry)
        put("thinkingTraps", traps)
        put("balancedThought", "balanced")
        save()
    }

    private fun RecyclerView.clickRow(position: Int) = row(position).performClick()

    @Test
    fun newEntryWithTwoTrapsAppearsInList() {
        // Keeps the controller so the journal can be taken through its lifecycle again after the
        // new entry returns.
        val journalCtl = Robolectric.buildActivity(ThoughtJournalActivity::class.java).setup()
        val journal = journalCtl.get()
        // With no entries the empty state shows, so this waits until the first load is done.
        TestUsers.waitFor { journal.findViewById<View>(R.id.emptyState).isShown }
        journal.findViewById<Button>(R.id.addBtn).performClick()
        // Add starts the new-entry screen for a result; the recorded request supplies that
        // screen's intent and is used again to deliver its result back.
        val request = shadowOf(journal).nextStartedActivityForResult

        val newEntry = start(NewThoughtJournalEntryActivity::class.java, request.intent)
        TestUsers.waitFor { newEntry.findViewById<EditText>(R.id.worryEt) != null }
        newEntry.findViewById<EditText>(R.id.worryEt).setText("The exam tomorrow")
        newEntry.findViewById<Button>(R.id.nextBtn).performClick()
        // Next raises a thinking-trap help dialog over the trap list, which must be dismissed
        // before rows can be clicked.
        TestUsers.waitFor { ShadowDialog.getLatestDialog() is ThinkingTrapHelpDialog }
        ShadowDialog.getLatestDialog().dismiss()
        newEntry.findViewById<RecyclerView>(R.id.trapList).clickRow(0)
        // Selects the rows at positions 0 and 3, two traps in all.
        newEntry.findViewById<RecyclerView>(R.id.trapList).clickRow(3)
        newEntry.findViewById<Button>(R.id.nextBtn).performClick()
        TestUsers.waitFor { newEntry.findViewById<EditText>(R.id.balancedThoughtEt) != null }
        newEntry.findViewById<EditText>(R.id.balancedThoughtEt).setText("I have studied")
        newEntry.findViewById<Button>(R.id.submitBtn).performClick()
        newEntry.leave() // while the entry saves
        TestUsers.waitFor { newEntry.isFinishing }
        // A submitted new entry finishes with result code 2007.
        assertEquals(2007, shadowOf(newEntry).resultCode)

        // Hands the new entry's result to the journal, which is then expected to start the edit
        // screen for a result.
        shadowOf(journal).receiveResult(request.intent, 2007, shadowOf(newEntry).resultIntent)
        assertEquals(EditThoughtJournalEntryActivity::class.java.name, shadowOf(journal).nextStartedActivityForResult.intent.component!!.className)
        // The list is checked only after the journal has gone back through restart and resume.
        journalCtl.pause().stop().restart().start().resume()
        // Entries start at position 1: in these tests one entry gives 2 items and twelve give 11
        // at first, so position 0 is an extra row.
        val row = journal.findViewById<RecyclerView>(R.id.entryList).row(1)
        assertEquals("The exam tomorrow", row.findViewById<TextView>(R.id.worryTv).text.toString())
        // Two traps show the second trap icon and hide the third.
        assertTrue(row.findViewById<View>(R.id.trapTwoIv).isShown)
        assertTrue(!row.findViewById<View>(R.id.trapThreeIv).isShown)
    }

    @Test
    fun scrollingLoadsTheNextTen() {
        // Twelve entries first give 11 items, 10 entries plus the extra row; scrolling to position
        // 10 must load the last two, giving 13.
        repeat(12) { saveEntry("worry $it") }
        val journal = Robolectric.buildActivity(ThoughtJournalActivity::class.java).setup().get()
        val list = journal.findViewById<RecyclerView>(R.id.entryList)
        TestUsers.waitFor { list.adapter!!.itemCount == 11 }
        list.scrollToPosition(10)
        TestUsers.waitFor { list.adapter!!.itemCount == 13 }
    }

    @Test
    fun anEntryWithoutThinkingTrapsIsListed() {
        // An empty trap string must still produce a listed entry.
        saveEntry("no traps", traps = "")
        val journal = Robolectric.buildActivity(ThoughtJournalActivity::class.java).setup().get()
        val list = journal.findViewById<RecyclerView>(R.id.entryList)
        TestUsers.waitFor { list.adapter!!.itemCount == 2 }
        assertEquals("no traps", list.row(1).findViewById<TextView>(R.id.worryTv).text.toString())
    }

    @Test
    fun editedEntryReachesServer() {
        val saved = saveEntry("old worry")
        val journal = Robolectric.buildActivity(ThoughtJournalActivity::class.java).setup().get()
        // The first entry's row starts the edit screen for a result, whose intent builds the edit
        // activity next.
        journal.findViewById<RecyclerView>(R.id.entryList).clickRow(1)
        val editRequest = shadowOf(journal).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(EditThoughtJournalEntryActivity::class.java, editRequest.intent).setup().get()
        edit.findViewById<EditText>(R.id.worryEt).setText("new worry")

        edit.findViewById<Button>(R.id.editThinkingTrapsBtn).performClick()
        val trapRequest = shadowOf(edit).nextStartedActivityForResult
        val selection = Robolectric.buildActivity(ThinkingTrapSelectionActivity::class.java, trapRequest.intent).setup().get()
        // The test expects this row to add trap 5 to the saved trap 1, giving 1,5 on the server.
        selection.findViewById<RecyclerView>(R.id.trapList).clickRow(4)
        selection.findViewById<Button>(R.id.saveBtn).performClick()
        // Passes the selection screen's own result code and intent back to the edit screen by
        // hand.
        shadowOf(edit).receiveResult(trapRequest.intent, shadowOf(selection).resultCode, shadowOf(selection).resultIntent)

        edit.findViewById<Button>(R.id.saveBtn).performClick()
        TestUsers.waitFor { edit.isFinishing }
        // A saved edit finishes with result code 2008.
        assertEquals(2008, shadowOf(edit).resultCode)
        // Fetches the entry again by its id so the checks read what the server stored.
        val stored = ParseQuery.getQuery<ParseObject>("ThoughtJournalEntries").get(saved.objectId)
        assertEquals("new worry", stored.getString("worry"))
        assertEquals("1,5", stored.getString("thinkingTraps"))
    }

    @Test
    fun deletedEntryLeavesServer() {
        val saved = saveEntry("to delete")
        val trap = ThinkingTrap(1, "t", "d", "q", "u", "b")
        // Builds the entry directly from the saved object's id and creation time and passes it in
        // the extra, skipping the landing page.
        val entry = SavedThoughtJournalEntry(saved.objectId, saved.createdAt, "to delete", arrayListOf(trap), "balanced")
        val intent = android.content.Intent().putExtra("EXTRA_JOURNAL_ENTRY", entry)
        val edit = Robolectric.buildActivity(EditThoughtJournalEntryActivity::class.java, intent).setup().get()
        edit.findViewById<Button>(R.id.deleteBtn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestUsers.waitFor { edit.isFinishing }
        assertEquals(2009, shadowOf(edit).resultCode)
        // A count of zero for the saved id shows the entry is gone from the server.
        assertEquals(0, ParseQuery.getQuery<ParseObject>("ThoughtJournalEntries").whereEqualTo("objectId", saved.objectId).count())
    }
}
