/*
 * Shows one announcement card per list entry in a RecyclerView and hands each card's URL to the
 * caller's action when its read-more link is tapped.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.AnnouncementCommunity

class AnnouncementsListAdapter(private val list: List<AnnouncementCommunity>, private val action: (url: String) -> Unit) : RecyclerView.Adapter<AnnouncementsListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnnouncementsListViewHolder {
        return AnnouncementsListViewHolder.inflate(LayoutInflater.from(parent.context), parent)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: AnnouncementsListViewHolder, position: Int) {
        // The position is passed so the holder can pick a background by index.
        holder.bind(position, list[position], action)
    }
}
