/*
 * Drives the comfort-zone landing screen by loading the current challenge state and the
 * completed-challenge list, and by turning button clicks into view calls. Each load or save first
 * runs the network check, chains the repository call onto it, works on the io scheduler and
 * reports back on the Android main thread. Every subscription is added to the view's disposables,
 * which unsubscribe clears. setState and setList decide which screen state and title the view
 * shows from each result.
 */
package com.beldetor.MindShift.screens.comfortzone.landingpage

import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneChallenge
import com.beldetor.MindShift.data.models.local.comfortzone.CurrentComfortZoneChallengeState
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.ComfortZoneRepo.ComfortZoneChallengeRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class ComfortZonePresenter(private val view: ComfortZoneContract.View,
                           private val networkUtil: NetworkUtil,
                           private val challengeRepo: ComfortZoneChallengeRepository,
                           private val analyticsRepository: AnalyticsRepository) : ComfortZoneContract.Presenter{

    /**
     * Binds itself to the view as soon as it is built, so the view can forward clicks to this
     * presenter.
     */
    init {
        view.presenter = this
    }

    override fun subscribe() {
        with(view){
            // Qualified so the presenter's loader runs instead of the view's getter
            this@ComfortZonePresenter.getCurrentChallenge()
            getCompletedChallenges()
            setupBackBtn()
            setupHelpBtn()
            setupNewChallengeBtn()
        }
    }

    override fun unsubscribe() {
        // Clearing disposes any pending load or save, so no callback reaches the view afterwards,
        // while the container can still accept later subscriptions.
        view.disposables.clear()
    }

    override fun onBackBtnClicked() {
        with(view) {
            navigateToPreviousScreen()
        }
    }

    override fun onHelpBtnClicked() {
        with(view) {
            showHelp()
        }
    }

    override fun onNewChallengeBtnClicked() {
        with(view){
            navigateToNewChallengeScreen()
        }
    }

    override fun updateCurrentChallenge() {
        // Only records the replacement in analytics; neither the repository nor the view is
        // touched here.
        analyticsRepository.comfortZoneChallengeReplaceActive()
    }

    override fun onChangeChallengeBtnClicked() {
        with(view){
            showChangeChallengeConfirmationDialog()
        }
    }

    /**
     * A confirmed change opens the same screen as the new-challenge button.
     */
    override fun onChangeChallengeConfirmed() {
        with(view){
            navigateToNewChallengeScreen()
        }
    }

    override fun onCompleteChallengeBtnClicked() {
        with(view){
            setProcessing()
            // The repository call starts only after the network check emits, and an error from
            // either step ends processing and shows the save-error dialog. In onComplete,
            // getCurrentChallenge() resolves to the view's getter through with(view), and it must
            // run before setCurrentChallenge(null), or the logged category would be null.
            networkUtil.checkNetworkState()
                .flatMapCompletable { challengeRepo.completeCurrentChallenge() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        doneProcessing()
                        showErrorSavingDialog()
                    },
                    onComplete = {
                        analyticsRepository.comfortZoneChallengeCompleted(
                            getCurrentChallenge()?.category)
                        setCurrentChallenge(null)
                        doneProcessing()
                        showCongratulationsDialog()
                        showHeaderWithoutCurrentChallenge()
                        getCompletedChallenges()
                    }
                )
                .addTo(disposables)

        }
    }

    fun getCurrentChallenge() {
        view.setProcessing()
        // flatMap issues a fresh state request for each network emission, so every result
        // re-renders through setState; any error falls back to the empty state.
        networkUtil.checkNetworkState()
            .flatMap { challengeRepo.getCurrentChallengeState() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    setState(it)
                    view.doneProcessing()
                },
                onError = {
                    view.setEmptyState()
                    view.doneProcessing()
                }
            )
            .addTo(view.disposables)
    }

    /**
     * FirstUse shows only the empty state with no header; the other two states show the normal
     * state, and only CurrentChallenge passes its data to the header.
     */
    fun setState(state: CurrentComfortZoneChallengeState) {
        with(view){
            when(state){
                is CurrentComfortZoneChallengeState.FirstUse -> setEmptyState()
                is CurrentComfortZoneChallengeState.NoCurrentChallenge -> {
                    setNormalState()
                    showHeaderWithoutCurrentChallenge()
                }
                is CurrentComfortZoneChallengeState.CurrentChallenge -> {
                    setNormalState()
                    showHeaderWithCurrentChallenge(state)
                }
            }
        }

    }

    fun getCompletedChallenges() {
        view.setProcessing()
        // A failure here also switches the whole screen to the empty state, the same fallback as a
        // failed current-challenge load.
        networkUtil.checkNetworkState()
            .flatMap { challengeRepo.getCompletedChallenges() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    setList(it)
                    view.doneProcessing()
                },
                onError = {
                    view.setEmptyState()
                    view.doneProcessing()
                }
            )
            .addTo(view.disposables)
    }

    fun setList(challenges: List<ComfortZoneChallenge>) {
        with(view) {
            // An empty list hides the title but is still handed to setCompletedChallenges; one
            // completed challenge is enough to show it.
            if (challenges.isEmpty()) hideCompletedChallengesTitle()
            else showCompletedChallengesTitle()
            setCompletedChallenges(challenges)
        }
    }
}
