/*
 * Shows a list of LearnMoreItem entries in a RecyclerView and picks a row layout for each entry
 * from its element string. getItemViewType turns each item's element text into a LearnMoreViewType
 * value. onCreateViewHolder turns that value back with LearnMoreViewType.fromInt and builds the
 * matching holder. onBindViewHolder then hands the item at the same position to that holder's
 * bind. Ordered and unordered list items share one holder class.
 */
package com.beldetor.MindShift.common.adapters.LearnMore

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.data.models.local.LearnMoreItem

class LearnMoreAdapter(private val list: List<LearnMoreItem>): RecyclerView.Adapter<LearnMoreViewHolder<LearnMoreItem>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LearnMoreViewHolder<LearnMoreItem> {
        // This when has no else branch, so every LearnMoreViewType case needs a branch here. A new
        // type also needs a string mapping in getItemViewType.
        return when(LearnMoreViewType.fromInt(viewType)) {
            LearnMoreViewType.TITLE -> LearnMoreTitleViewHolder.inflate(LayoutInflater.from(parent.context), parent)
            LearnMoreViewType.SUBTITLE -> LearnMoreSubtitleViewHolder.inflate(LayoutInflater.from(parent.context), parent)
            LearnMoreViewType.PARAGRAPH -> LearnMoreParagraphViewHolder.inflate(LayoutInflater.from(parent.context), parent)
            LearnMoreViewType.LINK -> LearnMoreLinkViewHolder.inflate(LayoutInflater.from(parent.context), parent)
            LearnMoreViewType.ORDEREDLISTITEM -> LearnMoreListItemViewHolder.inflate(LayoutInflater.from(parent.context), parent)
            // Both list kinds get LearnMoreListItemViewHolder. The visible marker comes from the
            // item's bullet, so the holder does not tell the two kinds apart.
            LearnMoreViewType.UNORDEREDLISTITEM -> LearnMoreListItemViewHolder.inflate(LayoutInflater.from(parent.context), parent)
            LearnMoreViewType.IMAGE -> LearnMoreImageViewHolder.inflate(LayoutInflater.from(parent.context), parent)
            LearnMoreViewType.VIDEO -> LearnMoreVideoViewHolder.inflate(LayoutInflater.from(parent.context), parent)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: LearnMoreViewHolder<LearnMoreItem>, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        // Element strings are matched exactly and case-sensitively. Any other value, such as
        // "Title", throws NoSuchElementException while the list is being laid out.
        return when(list[position].element) {
            "title" -> LearnMoreViewType.TITLE.value
            "subtitle" -> LearnMoreViewType.SUBTITLE.value
            "paragraph" -> LearnMoreViewType.PARAGRAPH.value
            "ordered_list_item" -> LearnMoreViewType.ORDEREDLISTITEM.value
            "unordered_list_item" -> LearnMoreViewType.UNORDEREDLISTITEM.value
            "video" -> LearnMoreViewType.VIDEO.value
            "link" -> LearnMoreViewType.LINK.value
            "image" -> LearnMoreViewType.IMAGE.value
            else -> { throw NoSuchElementException() }
        }
    }
}
