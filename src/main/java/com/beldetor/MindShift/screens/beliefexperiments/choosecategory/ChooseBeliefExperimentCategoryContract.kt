package com.beldetor.MindShift.screens.beliefexperiments.choosecategory

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentCategory

/**
 * First step of a new belief experiment: the user picks the life area it belongs to.
 */
interface ChooseBeliefExperimentCategoryContract {

    interface View : BaseView<Presenter> {
        fun setupCategoryList(categories: List<BeliefExperimentCategory>)
        fun navigateToNextStep(category: BeliefExperimentCategory)
    }

    interface Presenter : BasePresenter {
        fun onCategoryClicked(category: BeliefExperimentCategory)
    }
}
