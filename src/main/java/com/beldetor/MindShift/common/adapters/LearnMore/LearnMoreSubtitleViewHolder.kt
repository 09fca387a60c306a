/*
 * Displays a learn-more subtitle row: inflate builds the holder from its layout, and bind writes
 * the item's content into the subtitle text, overwriting whatever a recycled row showed before.
 */
package com.beldetor.MindShift.common.adapters.LearnMore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.LearnMoreItem
import kotlinx.android.synthetic.main.list_item_learn_more_subtitle.view.*

class LearnMoreSubtitleViewHolder(itemView: View): LearnMoreViewHolder<LearnMoreItem>(itemView) {
    override fun bind(item: LearnMoreItem) {
        itemView.subtitleTv.text = item.content
    }

    companion object {
        /**
         * attachToRoot stays false for list rows, since RecyclerView attaches each row itself.
         */
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean = false): LearnMoreSubtitleViewHolder {
            val view = layoutInflater.inflate(R.layout.list_item_learn_more_subtitle, root, attachToRoot)
            return LearnMoreSubtitleViewHolder(view)
        }
    }
}
