/*
 * Robolectric tests that sign a test user up, open three quick-relief screens and check their
 * results. They cover the link targets of the help screen's crisis numbers, the dialog that a
 * take-a-step row opens, the cards and dots for one card type, and which activity each screen's
 * bottom banner starts.
 */
package com.beldetor.MindShift.screens.quickrelief

import com.beldetor.MindShift.screens.openedClass
import android.content.Intent
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.common.dialogs.TakeAStepDialog
import com.beldetor.MindShift.screens.copingcards.main.CopingCardsActivity
import com.beldetor.MindShift.screens.quickrelief.help.HelpActivity
import com.beldetor.MindShift.screens.quickrelief.quickreliefcards.QuickReliefCardsActivity
import com.beldetor.MindShift.screens.quickrelief.takeastep.TakeAStepActivity
import com.beldetor.MindShift.screens.takingaction.TakingActionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class QuickReliefScreensTest {

    @Test
    fun helpLinksCrisisLinesAsTextAndPhone() {
        TestUsers.signUp()
        val activity = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        // Reads the view's text as a Spanned and maps every URLSpan found between 0 and its length
        // to its URL, so a number linked once gives a one-item list; the cast throws if the view
        // holds plain, unstyled text.
        fun urls(id: Int) = (activity.findViewById<TextView>(id).text as Spanned)
            .let { t -> t.getSpans(0, t.length, URLSpan::class.java).map { it.url } }
        // The text line must link through the smsto scheme and the phone line through tel, each
        // with exactly one span.
        assertEquals(listOf("smsto:686868"), urls(R.id.canadaCrisisTextPhoneNumber))
        assertEquals(listOf("tel:18334564566"), urls(R.id.canadaSuicidePhonNumber))
    }

    @Test
    fun takeAStepItemOpensItsDialogAndBannerOpensTakingAction() {
        TestUsers.signUp()
        val activity = Robolectric.buildActivity(TakeAStepActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.stepList)
        // The list fills after setup returns, so the click waits until at least one row is laid
        // out.
        TestUsers.waitFor { list.childCount > 0 }
        list.getChildAt(1).performClick()
        // The cast fails if the row click raised some other kind of dialog, so it also checks the
        // dialog's type.
        val dialog = ShadowDialog.getLatestDialog() as TakeAStepDialog
        assertEquals("Go for a walk", dialog.findViewById<TextView>(R.id.title).text.toString())

        activity.findViewById<View>(R.id.bottomBannerBtn).performClick()
        assertEquals(TakingActionActivity::class.java.name, openedClass(activity))
        // The banner both starts TakingActionActivity and finishes the take-a-step screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shiftYourThinkingCardsShowWithDotsAndBannerOpensCopingCards() {
        TestUsers.signUp()
        // Card type 1 is the one this test expects to give four cards.
        val intent = Intent(RuntimeEnvironment.getApplication(), QuickReliefCardsActivity::class.java)
            .putExtra("EXTRA_QUICK_RELIEF_CARD_TYPE", 1)
        val activity = Robolectric.buildActivity(QuickReliefCardsActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.cardsList)
        TestUsers.waitFor { list.adapter?.itemCount == 4 }
        // One dot is drawn per card, so the dots row has as many children as the adapter has
        // items.
        assertEquals(4, activity.findViewById<ViewGroup>(R.id.dots).childCount)

        activity.findViewById<View>(R.id.bottomBannerBtn).performClick()
        assertEquals(CopingCardsActivity::class.java.name, openedClass(activity))
    }
}
