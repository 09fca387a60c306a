/*
 * Shows a paragraph entry as plain text in paragraphTv, which sits in the same layout the
 * list-item holder reuses.
 */
package com.beldetor.MindShift.common.adapters.LearnMore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.LearnMoreItem
import kotlinx.android.synthetic.main.list_item_learn_more_paragraph.view.*

class LearnMoreParagraphViewHolder(itemView: View): LearnMoreViewHolder<LearnMoreItem>(itemView) {
    override fun bind(item: LearnMoreItem) {
        // RecyclerView pools views by view type, so margin and spacing changes made by the
        // list-item holder never reach paragraph rows. Content is set as plain text and not parsed
        // as HTML.
        itemView.paragraphTv.text = item.content
    }

    companion object {
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean = false): LearnMoreParagraphViewHolder {
            val view = layoutInflater.inflate(R.layout.list_item_learn_more_paragraph, root, attachToRoot)
            return LearnMoreParagraphViewHolder(view)
        }
    }
}
