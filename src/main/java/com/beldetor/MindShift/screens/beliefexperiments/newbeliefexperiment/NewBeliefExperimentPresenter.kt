/*
 * Drives a three-page wizard for creating a belief experiment, where each callback reads view.page
 * to decide what to show next. Moving forward goes from category choice to prediction to date, and
 * back moves one page earlier. The experiment being built lives on the view: the presenter starts
 * it when a category is chosen and saves it at the end. Rx subscriptions go into the view's
 * disposables, which unsubscribe clears.
 */
package com.beldetor.MindShift.screens.beliefexperiments.newbeliefexperiment

import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.exceptions.SaveException
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.common.views.Page
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentCategory
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.BeliefExperimentsRepository.BeliefExperimentsRepositoryInterface
import com.beldetor.MindShift.data.repos.SharedPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class NewBeliefExperimentPresenter constructor(
    private val view: NewBeliefExperimentContract.View,
    private val sharedPrefs: SharedPrefs,
    private val networkUtil: NetworkUtil,
    private val beliefExperimentsRepo: BeliefExperimentsRepositoryInterface,
    private val analyticsRepository: AnalyticsRepository
) : NewBeliefExperimentContract.Presenter {
    /**
     * Registers on the view first so the view can call back; the creation-started event fires once
     * per presenter instance.
     */
    init {
        view.presenter = this
        analyticsRepository.beliefExperimentCreationStarted()
    }

    override fun onStart() {
        if (sharedPrefs.showBeliefExperimentsHelpOnLaunch){
            view.showLifeAreaHelpDialog(sharedPrefs, true)
        }
    }

    /**
     * Re-shows whichever page the view reports as current, keeping the screen in step with
     * view.page.
     */
    override fun subscribe() {
        when(view.page) {
            Page.ONE -> view.showCategorySelection()
            Page.TWO -> view.showMakePrediction()
            Page.THREE -> view.showSelectDate()
        }
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    /**
     * On page one, back asks to discard instead of leaving at once.
     */
    override fun onBackBtnClicked() {
        when(view.page) {
            Page.ONE -> view.showDiscardConfirmationDialog()
            Page.TWO -> view.showCategorySelection()
            Page.THREE -> view.showMakePrediction()
        }
    }

    override fun onHelpBtnClicked() {
        when(view.page) {
            Page.ONE -> {
                analyticsRepository.beliefExperimentLifeAreaInfo()
                view.showLifeAreaHelpDialog(sharedPrefs, false)
            }
            Page.TWO -> {
                analyticsRepository.beliefExperimentPredictionInfo()
                view.showPredictionHelpDialog()
            }
            Page.THREE -> {
                analyticsRepository.beliefExperimentDateInfo()
                view.showScheduleHelpDialog()
            }
        }
    }

    override fun onDiscardConfirmed() {
        view.navigateToBeliefExperimentLandingPage()
    }

    override fun onCategoryChosen(category: BeliefExperimentCategory) {
        view.initializeBeliefExperiment(category)
        view.showMakePrediction()
    }

    override fun onMakePredictionCompleted() {
        view.showSelectDate()
    }

    /**
     * The network check comes first, and flatMap saves only when it emits, so a NoNetworkException
     * reaches onError without saving. Work runs on io and results arrive on the main thread, so
     * the view calls in onNext are made on the main thread.
     */
    override fun onScheduleExperimentCompleted() {
        networkUtil.checkNetworkState()
            .flatMap { beliefExperimentsRepo.saveBeliefExperiment(view.beliefExperiment) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onNext = {
                    analyticsRepository.beliefExperimentCreationSubmitted(view.beliefExperiment.beliefExperimentCategory)
                    view.showSuccessDialog()
                },
                onError = { handleError(it)}
            ).addTo(view.disposables)
    }

    /**
     * The debug toast is shown for every error, but only the two known exception types get a
     * user-facing message.
     */
    fun handleError(error: Throwable) {
        view.showDebugToast(error)
        when(error) {
            is NoNetworkException -> view.showNoNetworkError()
            is SaveException -> view.showErrorSavingDialog()
        }
    }
}
