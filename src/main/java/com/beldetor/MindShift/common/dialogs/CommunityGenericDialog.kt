/*
 * Fills a layout set up by BaseDialog with a title, a body and a close-button label, all given by
 * the caller; the label defaults to the got-it string, and the close view dismisses.
 */
package com.beldetor.MindShift.common.dialogs

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.widget.FrameLayout
import android.widget.TextView
import com.beldetor.MindShift.R

class CommunityGenericDialog(context: Context, private val title: String, private val content: String, private val button: String = context.getString(R.string.btn_got_it), private val htmlFormat: Boolean = false) : BaseDialog(context, R.layout.dialog_community_generic) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The lookups below need the layout given to BaseDialog to be in place once super.onCreate
        // returns.
        super.onCreate(savedInstanceState)

        val titleTv = findViewById<TextView>(R.id.txt_title)
        titleTv.text = title

        val contentTv = findViewById<TextView>(R.id.txt_content)
        // When htmlFormat is true, the body is parsed as HTML, in compact mode on API 24 and above
        // and with the one-argument form on older versions. Otherwise any tags are shown as
        // literal text.
        if (htmlFormat)
            if (Build.VERSION.SDK_INT >= 24)
                contentTv.text = Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT)
            else
                contentTv.text = Html.fromHtml(content)
        else
            contentTv.text = content

        val buttonTv = findViewById<TextView>(R.id.txt_btn_close)
        buttonTv.text = button

        findViewById<FrameLayout>(R.id.view_btn_close).setOnClickListener { dismiss() }
    }
}
