/*
 * Loads one saved belief experiment by id once a network check passes, and shows it as either
 * completed or current. The presenter binds itself to the view when it is constructed. subscribe
 * starts the load and wires the buttons, and unsubscribe clears the view's disposables, which hold
 * the load subscription. Clicks and results from other screens turn into navigation calls. A
 * modified experiment replaces the view's copy and redraws the screen.
 */
package com.beldetor.MindShift.screens.beliefexperiments.detailview

import com.beldetor.MindShift.common.exceptions.ItemNotFoundException
import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.beliefexperiment.SavedBeliefExperiment
import com.beldetor.MindShift.data.repos.BeliefExperimentsRepository.BeliefExperimentsRepositoryInterface
import com.beldetor.MindShift.data.repos.SharedPrefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class BeliefExperimentDetailsPresenter(
            private val view: BeliefExperimentDetailsContract.View,
            private var beliefExperimentId: String,
            private val beliefExperimentsRepo: BeliefExperimentsRepositoryInterface,
            private val networkUtil: NetworkUtil,
            private val sharedPrefs: SharedPrefs
): BeliefExperimentDetailsContract.Presenter {

    init {
        // This runs at construction, so the view can reach the presenter before subscribe is ever
        // called.
        view.presenter = this
    }

    override fun subscribe() {
        with(view) {
            // The load is asynchronous, so the buttons below are set up while it is still in
            // flight.
            getBeliefExperiment(beliefExperimentId)
            setupCloseBtn()
            setupEditBtn()
            setupCompleteBtn()
        }
    }

    override fun unsubscribe() {
        // clear disposes the running load but leaves the container usable, so a later subscribe
        // can add a new subscription to it.
        view.disposables.clear()
    }

    override fun onCloseBtnClicked() = view.navigateToBeliefExperimentLandingScreen()

    override fun onEditBtnClicked() = view.navigateToEditScreen(view.beliefExperiment)

    override fun onCompleteBtnClicked() = view.navigateToReflectionScreen(view.beliefExperiment)

    override fun onBeliefExperimentCompleted() = view.navigateToBeliefExperimentLandingScreenWithStateCompleted()

    override fun onBeliefExperimentModified(updatedExperiment: SavedBeliefExperiment) {
        // The updated copy is stored before redrawing, so later edit and complete clicks pass the
        // new version.
        view.beliefExperiment = updatedExperiment
        view.setBeliefExperimentModifiedResult()
        setViewState(view.beliefExperiment)
    }

    override fun onBeliefExperimentDeleted() = view.navigateToBeliefExperimentLandingScreenWithStateDeleted()

    fun getBeliefExperiment(beliefExperimentId: String) {
        view.showProgress()
        // The repository fetch only starts after the network check emits, and an error from the
        // check skips the fetch and goes straight to onError. The work runs on the io scheduler,
        // and the results come back on the main thread, where the view can be touched.
        networkUtil
                .checkNetworkState()
                .flatMap { beliefExperimentsRepo.getBeliefExperiment(beliefExperimentId) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { error ->
                            with(view) {
                                // On failure, progress is hidden before the error is shown. On
                                // success, it is hidden only after the state has been drawn.
                                hideProgress()
                                handleError(error)
                            }
                        },
                        onNext = { beliefExperiment ->
                            with(view) {
                                // Each emission from the repository stream replaces the stored
                                // experiment and redraws the screen.
                                this.beliefExperiment = beliefExperiment
                                setViewState(beliefExperiment)
                                hideProgress()
                            }
                        }
                )
                .addTo(view.disposables)
    }

    /**
     * The debug toast is always shown first. Then exactly one message follows, picked by error
     * type: for example, ItemNotFoundException leads to showLoadingError, and any other unlisted
     * type leads to showGenericError.
     */
    fun handleError(error: Throwable) {
        with(view) {
            showDebugToast(error)
            when (error) {
                is NoNetworkException -> showNoNetworkError()
                is ItemNotFoundException -> showLoadingError()
                else -> showGenericError()
            }
        }
    }

    fun setViewState(experiment: SavedBeliefExperiment) =
            with(view) {
                // If neither flag is true, nothing is drawn. Only the current-experiment branch
                // sets reminder text.
                when {
                    experiment.isCompleted -> setStateCompletedExperiment(experiment)
                    experiment.isNotCompleted -> {
                        setStateCurrentExperiment(experiment)
                        setReminderText()
                    }
                }
            }

    fun setReminderText() =
            with(view) {
                // The preference is read on every call, so a changed setting shows the next time
                // the state is set.
                if (sharedPrefs.shouldShowNotifications) {
                    setNotificationsOnReminderText()
                } else {
                    setNotificationsOffReminderText()
                }
            }
}
