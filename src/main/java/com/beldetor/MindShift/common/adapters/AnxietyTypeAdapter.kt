/*
 * Lists anxiety types in a RecyclerView, one row per entry of the given list, and forwards a
 * tapped row's type to the listener.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyType

class AnxietyTypeAdapter(
    private val anxietyTypes: List<AnxietyType>,
    private val listener: (anxietyType: AnxietyType) -> (Unit)
) : RecyclerView.Adapter<AnxietyTypeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            AnxietyTypeViewHolder.inflate(LayoutInflater.from(parent.context), parent)

    override fun getItemCount() = anxietyTypes.size

    /**
     * The same listener goes to every row; the holder pairs it with the type it binds.
     */
    override fun onBindViewHolder(holder: AnxietyTypeViewHolder, position: Int) =
            holder.bind(anxietyTypes[position], listener)
}
