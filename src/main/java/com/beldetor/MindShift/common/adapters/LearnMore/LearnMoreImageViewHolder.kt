/*
 * Shows an image entry by loading it with Glide into the row's imageView. The companion inflate
 * builds the row from list_item_learn_more_image and does not attach it to the parent.
 */
package com.beldetor.MindShift.common.adapters.LearnMore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.LearnMoreItem
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.list_item_learn_more_image.view.*

class LearnMoreImageViewHolder(itemView: View): LearnMoreViewHolder<LearnMoreItem>(itemView) {

    override fun bind(item: LearnMoreItem): Unit = with(itemView) {
        // The item's url is used as the image source. The code falls back to content only when url
        // is null.
        Glide
            .with(context)
            .load(item.url?: item.content)
            .into(imageView)
    }

    companion object {
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean = false): LearnMoreImageViewHolder {
            val view = layoutInflater.inflate(R.layout.list_item_learn_more_image, root, attachToRoot)
            return LearnMoreImageViewHolder(view)
        }
    }
}
