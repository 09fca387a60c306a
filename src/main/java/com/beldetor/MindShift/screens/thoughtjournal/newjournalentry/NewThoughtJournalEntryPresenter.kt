/*
 * Drives the new journal entry flow. It maps the view's current page to the step to show, moves
 * back or forward on events, and saves the draft after the last step. Saving checks the network
 * state first, then calls the repository, and reports each saved entry to analytics before opening
 * its detail view.
 */
package com.beldetor.MindShift.screens.thoughtjournal.newjournalentry

import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.common.views.Page
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.ThoughtJournalRepo.ThoughtJournalDataSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class NewThoughtJournalEntryPresenter(
        private val view: NewThoughtJournalEntryContract.View,
        private val thoughtJournalRepo: ThoughtJournalDataSource,
        private val networkUtil: NetworkUtil,
        private val analyticsRepository: AnalyticsRepository
): NewThoughtJournalEntryContract.Presenter {

    /**
     * Binds itself to the view and logs that creation started once per presenter instance.
     */
    init {
        view.presenter = this
        analyticsRepository.thoughtJournalCreationStarted()
    }

    override fun subscribe() {
        when(view.page) {
            Page.ONE -> view.showDefineWorries()
            Page.TWO -> view.showThinkingTrap()
            Page.THREE -> view.showBalanceThought()
        }
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    /**
     * On the first page, back asks the user to confirm discarding; on later pages it goes back one
     * step, so THREE returns to the thinking trap step.
     */
    override fun onBackBtnClicked() {
        when(view.page) {
            Page.ONE -> view.showDiscardConfirmationDialog()
            Page.TWO -> view.showDefineWorries()
            Page.THREE -> view.showThinkingTrap()
        }
    }

    override fun onDiscardConfirmed() {
        view.navigateToThoughtJournalLandingPage()
    }

    override fun onDefineWorriesCompleted() {
        view.showThinkingTrap()
    }

    override fun onThinkingTrapCompleted() {
        view.showBalanceThought()
    }

    /**
     * The work runs on the io scheduler and results come back on the main thread. Progress is
     * hidden on completion or error, and the subscription joins the view's disposables so
     * unsubscribe clears it.
     */
    override fun onBalancedThoughtCompleted() {
        networkUtil.checkNetworkState()
                .flatMap { thoughtJournalRepo.saveThoughtJournalEntry(view.journalEntry) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.showProgress() }
                .doOnComplete { view.hideProgress() }
                .doOnError { view.hideProgress() }
                .subscribeBy(
                        onError = { handleError(it) },
                        onNext = {
                            analyticsRepository.thoughtJournalCreationSubmitted(it)
                            view.navigateToDetailView(it)
                        }
                ).addTo(view.disposables)
    }

    /**
     * A NoNetworkException gets its own message; any other failure shows the save error dialog.
     */
    fun handleError(error: Throwable) {
        if (error is NoNetworkException)
            view.showNoNetworkError()
        else
            view.showErrorSavingDialog()
    }
}
