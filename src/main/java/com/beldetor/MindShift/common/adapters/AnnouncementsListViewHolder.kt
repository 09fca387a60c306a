/*
 * Inflates and fills one announcement card: its background cycles by list position, its text is
 * chosen by device language, and its read-more link reports the announcement's URL to a callback.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.extensions.isDeviceInFrench
import com.beldetor.MindShift.data.models.local.AnnouncementCommunity

import kotlinx.android.synthetic.main.community_announcement.view.*

class AnnouncementsListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // Backgrounds in cycling order; their count sets the cycle length.
    val bgs = listOf(
        R.drawable.bg_annoucements_green,
        R.drawable.bg_annoucements_pink,
        R.drawable.bg_annoucements_purple,
        R.drawable.bg_annoucements_blue,
        R.drawable.bg_annoucements_red
    )

    companion object {
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup, attachToRoot: Boolean = false) = AnnouncementsListViewHolder(
            layoutInflater.inflate(R.layout.community_announcement, root, attachToRoot)
        )
    }

    fun bind(index: Int, announcement: AnnouncementCommunity, action: (url: String) -> Unit) {
        with(itemView) {
            // Position modulo the list size wraps the choice, so index 7 gives 7 % 5 = 2, the
            // third drawable.
            bg_announcement.background = ContextCompat.getDrawable(context, bgs[index % bgs.size])
            // French content only on a French device; any other language shows English.
            if (isDeviceInFrench()) {
                description_tv.text = announcement.frenchContent
            } else {
                description_tv.text = announcement.englishContent
            }
            read_more_tv.setOnClickListener {
                action.invoke(announcement.url)
            }
        }
    }
}
