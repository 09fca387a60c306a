/*
 * Displays a learn-more title row: the companion's inflate creates the holder, and bind sets the
 * title text from the item's content each time the row is reused.
 */
package com.beldetor.MindShift.common.adapters.LearnMore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.LearnMoreItem
import kotlinx.android.synthetic.main.list_item_learn_more_title.view.*

class LearnMoreTitleViewHolder(itemView: View): LearnMoreViewHolder<LearnMoreItem>(itemView) {
    override fun bind(item: LearnMoreItem) {
        itemView.titleTv.text = item.content
    }

    companion object {
        /**
         * Passing the parent as root lets the layout's params resolve against it, while
         * attachToRoot stays false for RecyclerView.
         */
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean = false): LearnMoreTitleViewHolder {
            val view = layoutInflater.inflate(R.layout.list_item_learn_more_title, root, attachToRoot)
            return LearnMoreTitleViewHolder(view)
        }
    }
}
