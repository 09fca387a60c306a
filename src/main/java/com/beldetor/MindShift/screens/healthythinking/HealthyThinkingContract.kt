/*
 * Declares the interfaces that HealthyThinkingActivity and HealthyThinkingPresenter implement: the
 * view sets up buttons and navigates, and the presenter receives the click events.
 */
package com.beldetor.MindShift.screens.healthythinking

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView

/**
 * Serves only as a namespace for the nested View and Presenter and has no members of its own.
 */
class HealthyThinkingContract {

    interface View: BaseView<Presenter> {
        fun setupBackBtn()
        fun setupThoughtJournalBtn()
        fun setupCopingCardsBtn()
        fun setupBeliefExperimentsBtn()
        fun navigateToCopingCards()
        fun navigateToThoughtJournal()
        fun navigateToBeliefExperiments()
        fun navigateToPreviousScreen()
    }

    interface Presenter: BasePresenter {
        fun onBackBtnClicked()
        fun onThoughtJournalBtnClicked()
        fun onBeliefExperimentsBtnClicked()
        fun onCopingCardsBtnClicked()
    }


}
