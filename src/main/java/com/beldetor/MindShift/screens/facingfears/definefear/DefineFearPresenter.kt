/*
 * Holds the text of a fear as it is typed, enables the next button only while that text is not
 * blank, loads example ladders for the help button and hands a trimmed Fear to the ladder screen.
 * Construction registers the presenter with the view and logs that fear creation began; subscribe
 * wires the controls before it sets the button state.
 */
package com.beldetor.MindShift.screens.facingfears.definefear

import com.beldetor.MindShift.data.models.local.Fear
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.FacingFearsRepo.FacingFearsRepository
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class DefineFearPresenter(private val view: DefineFearContract.View,
                          private val fearsRepository: FacingFearsRepository,
                          private val analyticsRepository: AnalyticsRepository
) : DefineFearContract.Presenter {

    /**
     * Empty until the first onFearTextChanged call, so the first subscribe disables the next
     * button.
     */
    private var fearText = ""

    init {
        view.presenter = this
        analyticsRepository.fearCreationStarted()
    }

    override fun subscribe() {
        view.setupBackBtn()
        view.setupHelpBtn()
        view.setupLearnMoreBtn()
        view.setupFearInput()
        view.setupNextBtn()
        setNextBtnState()
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }

    override fun onHelpBtnClicked() {
        analyticsRepository.fearDefineInfoClicked()
        fearsRepository.getExampleFearLadders()
            .subscribeBy(
                onError = {
                    view.showDebugToast(it)
                    view.showGenericError()
                },
                onNext = { view.showExamples(it) }
            ).addTo(view.disposables)
    }

    override fun onLearnMoreBtnClicked() {
        analyticsRepository.fearDefineLearnMoreInfoClicked()
        view.showLearnMoreDialog()
    }

    override fun onFearTextChanged(text: String) {
        fearText = text
        setNextBtnState()
    }

    override fun onNextBtnClicked() {
        // Surrounding whitespace is dropped here; text that is only whitespace never gets this
        // far, because the button stays disabled for it.
        view.navigateToCreateLadderScreen(Fear(fear = fearText.trim()))
    }

    private fun setNextBtnState() {
        if (fearText.isNotBlank()) view.enableNextBtn() else view.disableNextBtn()
    }
}
