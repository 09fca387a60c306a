/*
 * Binds one category row. The category's image and title are shown, and the title takes the
 * category's font color. A click anywhere on the row calls the given listener with that category.
 * inflate builds the row from its layout without attaching it.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentCategory

class BeliefExperimentCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {

    fun bind(category: BeliefExperimentCategory, clickListener: (BeliefExperimentCategory) -> Unit){
        with(itemView){
            findViewById<ImageView>(R.id.categoryImage).setImageResource(category.image)
            findViewById<TextView>(R.id.categoryTitle).text = category.title
            // category.fontColor is a color resource id, not a color value, and
            // ContextCompat.getColor resolves it against the row's context.
            findViewById<TextView>(R.id.categoryTitle)
                .setTextColor(
                    ContextCompat.getColor(
                        context,
                        category.fontColor
                    )
                )
            // The listener is set on the whole row view, not just the image or title.
            setOnClickListener { clickListener(category) }
        }
    }

    companion object {
        fun inflate(layoutInflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean = false) =
            BeliefExperimentCategoryViewHolder(
                layoutInflater.inflate(
                    R.layout.list_item_belief_experiment_category,
                    root,
                    attachToRoot
                )
            )
    }
}
