/*
 * Keeps the draft belief experiment in step with the prediction screen. subscribe fills the view
 * from the draft, and each text change is written straight into the draft. The Next button is
 * enabled only while both texts are non-blank.
 */
package com.beldetor.MindShift.screens.beliefexperiments.makeprediction

import com.beldetor.MindShift.data.models.local.beliefexperiment.DraftBeliefExperiment

class MakeBeliefExperimentPredictionPresenter(
    private val view: MakeBeliefExperimentPredictionContract.View,
    private val beliefExperiment: DraftBeliefExperiment
) : MakeBeliefExperimentPredictionContract.Presenter {

    init {
        // Registers itself with the view, so it must be built before the fragment's onResume calls
        // subscribe.
        view.presenter = this
    }

    override fun subscribe() {
        view.setCategorySpecificFields(beliefExperiment.beliefExperimentCategory)
        view.setupNextBtn()
        view.setupTestEditText(beliefExperiment.worryUnderTest)
        view.setupPredictionEditText(beliefExperiment.prediction)
        setNextBtnState()
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onTestTextChanged(text: String) {
        beliefExperiment.worryUnderTest = text
        setNextBtnState()
    }

    override fun onPredictionTextChanged(text: String) {
        beliefExperiment.prediction = text
        setNextBtnState()
    }

    override fun onNextBtnClicked() {
        view.navigateToDateSelectionScreen()
    }

    fun setNextBtnState() {
        // Whitespace counts as blank: with the worry "fear of calls" and the prediction "  ", the
        // second branch disables the button.
        when {
            beliefExperiment.worryUnderTest.isBlank() -> view.disableNextBtn()
            beliefExperiment.prediction.isBlank() -> view.disableNextBtn()
            else -> view.enableNextBtn()
        }
    }
}
