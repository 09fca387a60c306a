/*
 * Attaches the screen's buttons on subscribe and maps each click directly to one view navigation
 * call. It holds no state besides the view.
 */
package com.beldetor.MindShift.screens.healthythinking

class HealthyThinkingPresenter(private val view: HealthyThinkingContract.View): HealthyThinkingContract.Presenter {

    init {
        // Fills the view's lateinit presenter during construction, so the view can use it as soon
        // as this object exists.
        view.presenter = this
    }

    override fun subscribe() {
        view.setupBackBtn()
        view.setupThoughtJournalBtn()
        view.setupCopingCardsBtn()
        view.setupBeliefExperimentsBtn()
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }

    override fun onCopingCardsBtnClicked() {
        view.navigateToCopingCards()
    }

    override fun onThoughtJournalBtnClicked() {
        view.navigateToThoughtJournal()
    }

    override fun onBeliefExperimentsBtnClicked() {
        view.navigateToBeliefExperiments()
    }
}
