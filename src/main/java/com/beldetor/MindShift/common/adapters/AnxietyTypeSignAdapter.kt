/*
 * Lists the given signs in a RecyclerView, one card per entry, with no click handling; each holder
 * styles its card from the sign itself.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.anxietytype.Sign

class AnxietyTypeSignAdapter(
    private val signs: List<Sign>
) : RecyclerView.Adapter<AnxietyTypeSignViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AnxietyTypeSignViewHolder.inflate(LayoutInflater.from(parent.context), parent)

    override fun getItemCount() = signs.size

    /**
     * Position n shows signs[n]; nothing here reorders or filters the list.
     */
    override fun onBindViewHolder(holder: AnxietyTypeSignViewHolder, position: Int) =
        holder.bind(signs[position])
}
