package com.beldetor.MindShift.screens.quickrelief

import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.screens.quickrelief.help.HelpActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuickReliefScreensTest {

    @Test
    fun helpLinksCrisisLinesAsTextAndPhone() {
        TestUsers.signUp()
        val activity = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        fun urls(id: Int) = (activity.findViewById<TextView>(id).text as Spanned)
            .let { t -> t.getSpans(0, t.length, URLSpan::class.java).map { it.url } }
        assertEquals(listOf("smsto:686868"), urls(R.id.canadaCrisisTextPhoneNumber))
        assertEquals(listOf("tel:18334564566"), urls(R.id.canadaSuicidePhonNumber))
    }
}
