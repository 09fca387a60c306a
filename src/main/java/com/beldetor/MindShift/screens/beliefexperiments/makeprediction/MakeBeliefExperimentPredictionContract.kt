/*
 * Defines the two sides of the prediction step of a belief experiment: the view offers setup,
 * Next-button state and navigation calls, and the presenter receives the view's click and
 * text-change events. Edits flow from view to presenter, and button-state calls flow back.
 */
package com.beldetor.MindShift.screens.beliefexperiments.makeprediction

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentCategory

interface MakeBeliefExperimentPredictionContract {

    interface View : BaseView<Presenter> {
        fun setupNextBtn()
        fun setupTestEditText(content: String)
        fun setupPredictionEditText(content: String)
        fun setCategorySpecificFields(category: BeliefExperimentCategory)
        fun enableNextBtn()
        fun disableNextBtn()
        fun navigateToDateSelectionScreen()
    }

    interface Presenter : BasePresenter {
        fun onNextBtnClicked()
        fun onTestTextChanged(text: String)
        fun onPredictionTextChanged(text: String)
    }
}
