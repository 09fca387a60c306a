/*
 * Robolectric tests of the coping cards screens: the deck activity with its custom deck, and
 * NewCopingCardActivity, which creates, edits and deletes a card. Before each test a user is
 * signed up; tests that need existing cards save CopingCards rows owned by that user through
 * Parse. Robolectric does not launch a started activity, so the tests take the intent the deck
 * started for a result, build the editor from that intent, and, when the deck must react, hand the
 * result back with receiveResult. Each test checks the result code the editor finishes with and,
 * where the server changes, the CopingCards rows.
 */
package com.beldetor.MindShift.screens.copingcards

import com.beldetor.MindShift.screens.leave
import com.beldetor.MindShift.screens.row
import com.beldetor.MindShift.screens.start
import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.data.models.local.CustomCopingCard
import com.beldetor.MindShift.screens.copingcards.main.CopingCardsActivity
import com.beldetor.MindShift.screens.copingcards.newcopingcard.NewCopingCardActivity
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CopingCardsTest {

    @Before
    fun signUp() {
        TestUsers.signUp()
    }

    /**
     * Saves a CopingCards row owned by the current user with a blocking save, so it is on the
     * server before any screen loads.
     */
    private fun saveCard(content: String) = ParseObject("CopingCards").apply {
        put("user", ParseUser.getCurrentUser())
        put("content", content)
        save()
    }

    /** Opens the decks and picks the custom one, the last category. */
    private fun openCustomDeck(): CopingCardsActivity {
        val deck = Robolectric.buildActivity(CopingCardsActivity::class.java).setup().get()
        val categories = deck.findViewById<RecyclerView>(R.id.categoryList)
        TestUsers.waitFor { (categories.adapter?.itemCount ?: 0) > 0 }
        // Scrolls first so the last category is laid out and row can return it.
        categories.scrollToPosition(categories.adapter!!.itemCount - 1)
        categories.row(categories.adapter!!.itemCount - 1).performClick()
        return deck
    }

    private fun firstCardText(deck: CopingCardsActivity) =
        deck.findViewById<RecyclerView>(R.id.cardsList).row(0).findViewById<TextView>(R.id.copingCardTv).text.toString()

    @Test
    fun createdCardShowsInCustomDeck() {
        val deck = openCustomDeck()
        // An empty custom deck shows one placeholder card with the new-card text, so this wait
        // confirms the empty deck has loaded.
        TestUsers.waitFor { firstCardText(deck) == deck.getString(R.string.new_coping_card_content) }
        deck.findViewById<TextView>(R.id.addBtn).performClick()
        // The deck opens the editor for a result, so the request shows up only once the click has
        // been handled.
        TestUsers.waitFor { shadowOf(deck).peekNextStartedActivityForResult() != null }
        val request = shadowOf(deck).nextStartedActivityForResult

        val editor = start(NewCopingCardActivity::class.java, request.intent)
        editor.findViewById<EditText>(R.id.commentsEt).setText("Breathe slowly")
        editor.findViewById<TextView>(R.id.saveBtn).performClick()
        editor.leave() // while the card saves
        TestUsers.waitFor { editor.isFinishing }
        // The editor must finish with result code 2004, which the test then passes to the deck as
        // the editor's reply.
        assertEquals(2004, shadowOf(editor).resultCode)

        // Delivering the result makes the deck reload, and the new card then takes the first row.
        shadowOf(deck).receiveResult(request.intent, 2004, null)
        TestUsers.waitFor { firstCardText(deck) == "Breathe slowly" }
    }

    @Test
    fun editedCardReachesServer() {
        val saved = saveCard("old card")
        val deck = openCustomDeck()
        TestUsers.waitFor { firstCardText(deck) == "old card" }
        deck.findViewById<RecyclerView>(R.id.cardsList).row(0).findViewById<TextView>(R.id.editCardBtn).performClick()
        val request = shadowOf(deck).nextStartedActivityForResult

        // The intent from the deck carries the card being edited, so saving updates that row and
        // does not create a new one.
        val editor = Robolectric.buildActivity(NewCopingCardActivity::class.java, request.intent).setup().get()
        editor.findViewById<EditText>(R.id.commentsEt).setText("new card")
        editor.findViewById<TextView>(R.id.saveBtn).performClick()
        TestUsers.waitFor { editor.isFinishing }
        assertEquals(2005, shadowOf(editor).resultCode)
        assertEquals("new card", ParseQuery.getQuery<ParseObject>("CopingCards").get(saved.objectId).getString("content"))
    }

    @Test
    fun deletedCardLeavesServer() {
        val saved = saveCard("to delete")
        // The editor is started without the deck, with the card passed under EXTRA_COPING_CARD as
        // an objectId and content.
        val intent = Intent().putExtra("EXTRA_COPING_CARD", CustomCopingCard(saved.objectId, "to delete"))
        val editor = Robolectric.buildActivity(NewCopingCardActivity::class.java, intent).setup().get()
        editor.findViewById<TextView>(R.id.deleteBtn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        TestUsers.waitFor { editor.isFinishing }
        assertEquals(2006, shadowOf(editor).resultCode)
        assertEquals(0, ParseQuery.getQuery<ParseObject>("CopingCards").whereEqualTo("objectId", saved.objectId).count())
    }

    @Test
    fun eleventhCardIsRefused() {
        // Ten saved cards reach the limit, so Add must show the limit dialog and not start the
        // editor.
        repeat(10) { saveCard("card $it") }
        val deck = Robolectric.buildActivity(CopingCardsActivity::class.java).setup().get()
        deck.findViewById<TextView>(R.id.addBtn).performClick()
        TestUsers.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(deck.getString(R.string.coping_card_limit_dialog_title),
            ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
        // No activity was started for a result, so the refused add never opened the editor.
        assertNull(shadowOf(deck).peekNextStartedActivityForResult())
    }
}
