/*
 * Shows a full-width dialog that turns a flat list of strings into alternating headings and body
 * lines, and either close control dismisses it. Each entry becomes a new TextView added to the
 * listContainer layout, with its style and bottom margin chosen by whether its position is even or
 * odd. Body lines have keywords from a string-array resource bolded, except lines that start with
 * a marker string, which are shown as written.
 */
package com.beldetor.MindShift.common.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.extensions.emboldenKeyWords
import com.beldetor.MindShift.common.extensions.isEven

class AnxietyTypeListDialog(context: Context, private val content: List<String>) : Dialog(context) {

    /**
     * Read from resources on the first embolden call and reused for every later line of this
     * dialog.
     */
    private val keywordsToBold: Array<String> by lazy { context.resources.getStringArray(R.array.anxiety_type_tips_bold_keywords) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_anxiety_type_list)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setupCloseBtns()
        // Must come after setContentView, because addTitle and addListItem look up listContainer
        // in the inflated layout.
        setupList()
    }

    private fun setupCloseBtns() {
        findViewById<ImageButton>(R.id.exitBtn).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.closeBtn).setOnClickListener { dismiss() }
    }

    // Entries alternate: even positions are titles, odd positions are list items
    private fun setupList() {
        // For ["Signs", "Racing heart", "Tips", "Breathe"] this adds title, item, title, item; a
        // list of odd length ends on a title, and an empty list leaves the container empty.
        content.forEachIndexed { index, item ->
            when {
                index.isEven() -> addTitle(item)
                else -> addListItem(item)
            }
        }
    }

    fun addTitle(title: String) {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Titles and items use separate margin dimensions, which sets the spacing inside and
        // between groups.
        params.setMargins(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.anxiety_type_sign_title_bottom_margin))
        val titleTv = TextView(context)
        titleTv.text = title
        titleTv.layoutParams = params
        TextViewCompat.setTextAppearance(titleTv, R.style.AnxietyTypeListDialogTitle)
        findViewById<LinearLayout>(R.id.listContainer).addView(titleTv)
    }

    fun addListItem(content: String) {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.anxiety_type_sign_list_item_bottom_margin))
        val contentTv = TextView(context)
        contentTv.text = embolden(content)
        contentTv.layoutParams = params
        TextViewCompat.setTextAppearance(contentTv, R.style.AnxietyTypeListDialogListItem)
        findViewById<LinearLayout>(R.id.listContainer).addView(contentTv)
    }

    /**
     * Returns a SpannableStringBuilder on both paths, so addListItem can assign the result the
     * same way whether or not anything was bolded.
     */
    fun embolden(content: String): SpannableStringBuilder {
        val examples = context.getString(R.string.non_bold_formatting_flag__examples)
        return when {
            // A line that starts with the marker text is left unstyled, even if it contains
            // keywords.
            content.startsWith(examples) -> SpannableStringBuilder(content)
            else -> content.emboldenKeyWords(keywordsToBold)
        }
    }
}
