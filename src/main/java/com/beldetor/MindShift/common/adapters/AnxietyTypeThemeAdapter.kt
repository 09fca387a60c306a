/*
 * Lists the given themes in a RecyclerView, one row per entry, with no click handling; the holder
 * fills each row from its theme.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.anxietytype.Theme

class AnxietyTypeThemeAdapter(
    private val themes: List<Theme>
) : RecyclerView.Adapter<AnxietyTypeThemeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AnxietyTypeThemeViewHolder.inflate(LayoutInflater.from(parent.context), parent)

    override fun getItemCount() = themes.size

    /**
     * Position n shows themes[n].
     */
    override fun onBindViewHolder(holder: AnxietyTypeThemeViewHolder, position: Int) =
        holder.bind(themes[position])
}
