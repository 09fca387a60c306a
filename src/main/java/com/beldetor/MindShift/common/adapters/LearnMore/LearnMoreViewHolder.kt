package com.beldetor.MindShift.common.adapters.LearnMore

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the learn-more rows: each row type binds one item.
 */
abstract class LearnMoreViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
}
