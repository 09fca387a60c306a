/*
 * Robolectric test that tapping the second entry of the learn screen opens its details. The
 * details list then holds the article's parts in order, and its title and first numbered item
 * render as expected.
 */
package com.beldetor.MindShift.screens

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.screens.main.learn.LearnActivity
import com.beldetor.MindShift.screens.main.learn.details.LearnDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LearnTest {

    @Test
    fun anArticleOpensAndShowsItsItems() {
        val learn = Robolectric.buildActivity(LearnActivity::class.java).setup().get()
        val articles = learn.findViewById<RecyclerView>(R.id.itemRv)
        // Waits for exactly two attached rows, then taps the second.
        TestUsers.waitFor { articles.childCount == 2 }
        articles.getChildAt(1).performClick()

        val details = openedFrom(learn, LearnDetailsActivity::class.java)
        val items = details.findViewById<RecyclerView>(R.id.learnMoreRv)
        // The details list also fills after setup, so the test polls for a child before reading
        // the adapter.
        TestUsers.waitFor { items.childCount > 0 }

        // Title, paragraph, three numbered list items and a video.
        assertEquals(6, items.adapter!!.itemCount)
        // Position 0 is asserted to be a bare TextView. Position 2 is a container whose
        // paragraphTv holds the first numbered item, including its "1." prefix.
        assertEquals("Calming your body", (items.getChildAt(0) as TextView).text.toString())
        assertEquals("1. Breathe in through your nose for four seconds.",
            items.getChildAt(2).findViewById<TextView>(R.id.paragraphTv).text.toString())
    }
}
