/*
 * Lists belief-experiment categories and reports which one is tapped. onBindViewHolder gives each
 * holder its category and a lambda that forwards that category to listener.
 */
package com.beldetor.MindShift.common.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentCategory

class BeliefExperimentCategoryAdapter(
    private val categories : List<BeliefExperimentCategory>,
    private var listener : (BeliefExperimentCategory) -> Unit
) :  RecyclerView.Adapter<BeliefExperimentCategoryViewHolder>() {
    override fun getItemCount(): Int = categories.size


    override fun onBindViewHolder(holder: BeliefExperimentCategoryViewHolder, position: Int) {
        val category = categories[position]
        // Each bind installs a fresh click lambda, so a recycled row reports the category now at
        // its position rather than the one it showed before.
        holder.bind(category) { listener(it) }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BeliefExperimentCategoryViewHolder =
        BeliefExperimentCategoryViewHolder.inflate(LayoutInflater.from(parent.context),parent)
}
