/*
 * Shows the belief experiment categories and passes the user's pick up to the host activity. The
 * presenter sets itself into presenter. On resume it loads the categories into setupCategoryList
 * and clears its subscriptions on stop. A click on a row goes to the presenter, which calls
 * navigateToNextStep, and that forwards the category to the listener.
 */
package com.beldetor.MindShift.screens.beliefexperiments.choosecategory

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.adapters.BeliefExperimentCategoryAdapter
import com.beldetor.MindShift.common.base.BaseFragment
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentCategory

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_belief_experiment_choose_category.*

class ChooseBeliefExperimentCategoryFragment : BaseFragment(R.layout.fragment_belief_experiment_choose_category), ChooseBeliefExperimentCategoryContract.View {

    // The hosting activity must implement this. It is told which category the user picked.
    interface ChooseBeliefExperimentCategoryListener {
        fun onChooseBeliefExperimentCategoryCompleted(category: BeliefExperimentCategory)
    }

    override lateinit var presenter: ChooseBeliefExperimentCategoryContract.Presenter
    private lateinit var listener: ChooseBeliefExperimentCategoryListener

    override val disposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host activity without the listener fails at attach time with a clear message, instead
        // of failing later on a click.
        try {
            listener = activity as ChooseBeliefExperimentCategoryListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement ChooseBeliefExperimentCategoryListener")
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun setupCategoryList(categories: List<BeliefExperimentCategory>) {
        // Each subscribe sets a new layout manager and adapter, so every resume rebuilds the list.
        categoryList.layoutManager = LinearLayoutManager(context)
        categoryList.adapter = BeliefExperimentCategoryAdapter(categories) { presenter.onCategoryClicked(it) }
    }

    override fun navigateToNextStep(category: BeliefExperimentCategory) {
        listener.onChooseBeliefExperimentCategoryCompleted(category)
    }
}
