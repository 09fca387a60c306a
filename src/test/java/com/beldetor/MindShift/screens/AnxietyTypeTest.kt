/*
 * Checks the anxiety type screen opened with anxiety type 3 and the panic header image. The test
 * waits for the toolbar title and expects it to read Panic. It then clicks each tab in turn and
 * asserts that only that tab's content section is visible. Finally it checks that the example
 * button opens an AnxietyTypeListDialog.
 */
package com.beldetor.MindShift.screens

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.common.dialogs.AnxietyTypeListDialog
import com.beldetor.MindShift.screens.anxietytype.AnxietyTypeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AnxietyTypeTest {

    @Test
    fun anAnxietyTypeShowsItsThreeTabs() {
        // The activity reads these extras under these exact key strings.
        val intent = Intent(RuntimeEnvironment.getApplication(), AnxietyTypeActivity::class.java)
            .putExtra("EXTRA_ANXIETY_TYPE", 3)
            .putExtra("EXTRA_HEADER_IMG", R.drawable.img_anxiety_header_panic)
        val activity = Robolectric.buildActivity(AnxietyTypeActivity::class.java, intent).setup().get()
        val title = activity.findViewById<TextView>(R.id.toolbarTv)
        // The title is filled in asynchronously, so the test idles the main looper until the text
        // is not empty.
        TestUsers.waitFor { title.text.isNotEmpty() }
        assertEquals("Panic", title.text.toString())

        val intro = activity.findViewById<View>(R.id.introContent)
        val signs = activity.findViewById<View>(R.id.signsContent)
        val tips = activity.findViewById<View>(R.id.tipsContent)
        // Visibilities are listed as intro, signs, tips; on opening, only intro is visible.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(intro, signs, tips).map { it.visibility })

        activity.findViewById<View>(R.id.signsTab).performClick()
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), listOf(intro, signs, tips).map { it.visibility })

        activity.findViewById<View>(R.id.tipsTab).performClick()
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(intro, signs, tips).map { it.visibility })

        // The example button is clicked with the intro tab selected again.
        activity.findViewById<View>(R.id.introTab).performClick()
        activity.findViewById<View>(R.id.exampleBtn).performClick()
        // getLatestDialog returns the most recently shown dialog.
        assertTrue(ShadowDialog.getLatestDialog() is AnxietyTypeListDialog)
    }
}
