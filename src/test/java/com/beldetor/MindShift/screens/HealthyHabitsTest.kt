/*
 * Robolectric test that tapping a row of the healthy habits list opens the habit's detail screen,
 * which then shows that habit's title and text.
 */
package com.beldetor.MindShift.screens

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.screens.healthyhabits.HealthHabitsActivity
import com.beldetor.MindShift.screens.healthyhabits.details.HealthyHabitsDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HealthyHabitsTest {

    @Test
    fun theHabitListOpensAnArticle() {
        val list = Robolectric.buildActivity(HealthHabitsActivity::class.java).setup().get()
        val habits = list.findViewById<RecyclerView>(R.id.habitsList)
        // Rows appear only after setup, so the test polls until at least two are attached. It then
        // taps row 1, which the assertions below tie to the article titled Sleep Well.
        TestUsers.waitFor { habits.childCount > 1 }
        habits.getChildAt(1).performClick()

        // openedFrom checks that the started intent names the detail activity, then builds that
        // activity with the same intent so its extras reach it.
        val article = openedFrom(list, HealthyHabitsDetailActivity::class.java)
        assertEquals("Sleep Well", article.findViewById<TextView>(R.id.titleTv).text.toString())
        assertTrue(article.findViewById<TextView>(R.id.detailsTv).text.contains("put screens away before bed"))
    }
}
