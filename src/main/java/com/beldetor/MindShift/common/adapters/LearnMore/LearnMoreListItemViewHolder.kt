/*
 * Shows an ordered or unordered list entry by reusing the paragraph layout. bind indents the text,
 * resets its spacing and puts a bold bullet before the content.
 */
package com.beldetor.MindShift.common.adapters.LearnMore

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.extensions.toDp
import com.beldetor.MindShift.data.models.local.LearnMoreItem
import kotlinx.android.synthetic.main.list_item_learn_more_paragraph.view.*

class LearnMoreListItemViewHolder(itemView: View): LearnMoreViewHolder<LearnMoreItem>(itemView) {

    override fun bind(item: LearnMoreItem) = with(itemView) {
        (paragraphTv.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // These margins are set again on every bind. The paragraph layout's own margins would
            // otherwise apply to list rows.
            topMargin = 0
            marginStart = 16f.toDp(context)
        }
        // No extra spacing and a multiplier of 1 give the default line spacing. This replaces
        // whatever spacing the shared layout defines.
        paragraphTv.setLineSpacing(0f, 1f)
        // A null bullet is drawn as "-".
        val bullet = item.bullet ?: "-"
        // Bold only the bullet prefix
        val paragraphContent = SpannableString("$bullet ${item.content}")
        // For bullet "1." and content "Breathe", the text is "1. Breathe" and the span covers
        // indices 0 to 2. The exclusive flags stop the bold from spreading to text inserted at the
        // span's edges.
        paragraphContent.setSpan(StyleSpan(Typeface.BOLD), 0, bullet.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        paragraphTv.text = paragraphContent

    }

    companion object {
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean = false): LearnMoreListItemViewHolder {
            val view = layoutInflater.inflate(R.layout.list_item_learn_more_paragraph, root, attachToRoot)
            return LearnMoreListItemViewHolder(view)
        }
    }
}
