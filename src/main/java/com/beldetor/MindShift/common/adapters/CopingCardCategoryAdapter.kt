/*
 * Shows anxiety types as a list of selectable categories and tracks which one is selected. The
 * selection starts at the first type, or null when the list is empty.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyType

class CopingCardCategoryAdapter(
    val list: ArrayList<AnxietyType>,
    val clickListener: (AnxietyType) -> Unit
) :
    RecyclerView.Adapter<CopingCardCategoryViewHolder>() {

    var currentlySelectedCategory: AnxietyType? = list.firstOrNull()


    override fun getItemCount(): Int = list.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CopingCardCategoryViewHolder =
        CopingCardCategoryViewHolder.inflate(LayoutInflater.from(parent.context), parent)


    override fun onBindViewHolder(holder: CopingCardCategoryViewHolder, position: Int) {

        val category = list[position]

        // A tap records that category as selected and redraws all rows so only it shows as
        // checked, then passes it on to clickListener.
        holder.bind(category, category == currentlySelectedCategory) {
            currentlySelectedCategory = it
            this.notifyDataSetChanged()
            clickListener(it)
        }
    }
}
