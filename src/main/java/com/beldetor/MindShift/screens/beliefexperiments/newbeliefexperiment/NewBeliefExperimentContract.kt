/*
 * Declares the contract between the new-belief-experiment screen and its presenter. View exposes
 * the shared draft, the current stepper page, progress, help and result dialogs, and the three
 * step screens. Presenter receives lifecycle, back, help, step-completion and discard-confirmation
 * events, and its subscribe and unsubscribe calls come from BasePresenter.
 */
package com.beldetor.MindShift.screens.beliefexperiments.newbeliefexperiment

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.common.views.Page
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentCategory
import com.beldetor.MindShift.data.models.local.beliefexperiment.DraftBeliefExperiment
import com.beldetor.MindShift.data.repos.SharedPrefs

interface NewBeliefExperimentContract {

    interface View: BaseView<Presenter> {

        //region Properties
        var beliefExperiment    : DraftBeliefExperiment
        /**
         * The activity reads this from its ProgressStepper rather than keeping it itself.
         */
        val page                : Page
        //endregion

        //region Logic
        fun showProgress()
        fun hideProgress()
        fun showLifeAreaHelpDialog(sharedPrefs: SharedPrefs, showSkipBtn: Boolean)
        fun showPredictionHelpDialog()
        fun showScheduleHelpDialog()
        fun showErrorSavingDialog()
        fun showDiscardConfirmationDialog()
        fun showSuccessDialog()
        fun showCategorySelection()
        fun showMakePrediction()
        fun showSelectDate()
        fun navigateToBeliefExperimentLandingPage()
        /**
         * Updates the category on an existing draft or creates the draft from the category.
         */
        fun initializeBeliefExperiment(category: BeliefExperimentCategory)
        //endregion
    }


    interface Presenter: BasePresenter {

        //region Interaction Methods
        fun onStart()
        fun onBackBtnClicked()
        fun onHelpBtnClicked()
        fun onCategoryChosen(category: BeliefExperimentCategory)
        fun onMakePredictionCompleted()
        fun onScheduleExperimentCompleted()
        /**
         * Only the discard dialog's "Yes" button calls this.
         */
        fun onDiscardConfirmed()
        //endregion
    }

}
