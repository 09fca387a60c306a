/*
 * Drives the belief experiments landing screen: subscribe checks first use, loads the upcoming
 * list and the completed list when a refresh is pending, and fetches the entry limit. Each load
 * runs the repository call on the io scheduler and hands results back on the main thread. Every
 * subscription goes into the view's disposables so that unsubscribe stops it. The shouldRefresh
 * flag is shared state: refreshData sets it after a change, and setCompletedList resets it once
 * completed results or an error arrive, so reloads wait for the next subscribe.
 */
package com.beldetor.MindShift.screens.beliefexperiments.landingpage

import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentListItem
import com.beldetor.MindShift.data.models.local.beliefexperiment.SavedBeliefExperiment
import com.beldetor.MindShift.data.repos.BeliefExperimentsRepository.BeliefExperimentsRepositoryInterface

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class BeliefExperimentsPresenter(
    private val view: BeliefExperimentsContract.View,
    private val networkUtil: NetworkUtil,
    private val beliefExperimentsRepo: BeliefExperimentsRepositoryInterface
) : BeliefExperimentsContract.Presenter {

    /**
     * Starts true so the first subscribe loads both lists. It is also reset when the completed
     * load fails, because the error path calls setCompletedList, so a failed load is not retried
     * until refreshData sets the flag again.
     */
    private var shouldRefresh = true

    init {
        view.presenter = this
    }

    override fun onStart() {
        view.setupLists()
        view.setupTabLayout()
    }

    override fun subscribe() {
        view.apply {
            setupBackBtn()
            setupAddBtns()
        }
        checkIfFirstUse()
        if(shouldRefresh) {
            getUpcomingBeliefExperiments()
            // True marks a fresh load with the full progress indicator, as opposed to loadMore's
            // false.
            getCompletedBeliefExperiments(shouldRefresh)
        }
        // Runs on every subscribe, whatever shouldRefresh is, so the cached limit is fetched again
        // each time.
        getBeliefExperimentLimitState()
    }

    override fun unsubscribe() {
        // Clears rather than disposes, so the same container can take new subscriptions on the
        // next subscribe.
        view.disposables.clear()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }

    override fun onAddBtnClicked() {
        // Order matters: the network check comes first. An Uninitialized limit starts a fetch
        // whose completion calls this method again, which then sees the stored state; if the fetch
        // errors, the handler does not run.
        if(!networkUtil.isNetworkAvailable()) {
            view.showNoNetworkError()
        }

        else if(view.beliefExperimentLimitState is CustomEntryLimit.Uninitialized) {
            // Fetch the limit first, then retry
            getBeliefExperimentLimitState { onAddBtnClicked() }
        }

        else if(view.beliefExperimentLimitState is CustomEntryLimit.LimitReached) {
            view.showLimitReachedDialog()
        }
        else {
            view.navigateToNewBeliefExperimentScreen()
        }
    }

    override fun onBeliefExperimentCreated() {
        // Reloads only the upcoming list right away; the completed list and shouldRefresh are left
        // unchanged.
        getUpcomingBeliefExperiments()
    }

    override fun onBeliefExperimentCompleted() {
        refreshData()
    }

    override fun onBeliefExperimentModified() {
        refreshData()
    }

    override fun onBeliefExperimentDeleted() {
        refreshData()
    }

    fun refreshData() {
        // Nothing is fetched here; the flag makes the next subscribe reload both lists.
        shouldRefresh = true
        view.clearCompletedList()
    }

    override fun onExperimentClicked(experiment: SavedBeliefExperiment) {
        view.navigateToDetailScreen(experiment)
    }

    override fun loadMore() {
        // False shows the loading-more indicator instead of the full progress bar and is passed to
        // the repository as a non-refresh request.
        getCompletedBeliefExperiments(false)
    }

    fun checkIfFirstUse() {
        // Emits whether any experiment has been created; on error the screen falls back to the
        // first-use state.
        networkUtil.checkNetworkState()
            .flatMap { beliefExperimentsRepo.hasCreatedBeliefExperiment() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                handleError(it)
                setDisplayState(false)
            },
                onNext = {
                    setDisplayState(it)
                })
            .addTo(view.disposables)
    }

    fun getUpcomingBeliefExperiments() {
        view.showUpcomingProgress()
        // Putting subscribeOn after observeOn still moves the upstream work onto io, while results
        // are still delivered on the main thread.
        networkUtil.checkNetworkState()
            .flatMap { beliefExperimentsRepo.getUpcomingBeliefExperiments() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeBy(onError = {
                handleError(it)
                setUpcomingList(emptyList())
            },
                onNext = {
                    setUpcomingList(it)
                })
            .addTo(view.disposables)
    }

    fun getCompletedBeliefExperiments(shouldRefresh : Boolean) {
        view.apply {
            if(shouldRefresh)
                showCompletedProgress()
            else
                showCompletedLoadingMore()
        }
        // On error an empty list still goes through setCompletedList, so the indicators are hidden
        // and the empty message is checked.
        networkUtil.checkNetworkState()
            .flatMap { beliefExperimentsRepo.getCompletedBeliefExperiments(shouldRefresh) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                handleError(it)
                setCompletedList(emptyList())
            },
                onNext = {
                    checkIfEndReached(it.size)
                    setCompletedList(it)
                })
            .addTo(view.disposables)
    }

    fun handleError(error: Throwable){
        view.showDebugToast(error)
        // Every error shows a debug toast first, then either the no-network message or the generic
        // one.
        when(error) {
            is NoNetworkException -> { view.showNoNetworkError() }
            else -> { view.showGenericError() }
        }
    }

    fun setDisplayState(hasCreatedABeliefExperiment: Boolean) {
        if (hasCreatedABeliefExperiment) {
            view.setNormalState()
        } else {
            view.setFirstUseState()
        }
    }

    fun setUpcomingList(experiments: List<SavedBeliefExperiment>) {
        // An empty result does not call view.setUpcomingList and only shows the empty message; the
        // progress bar is hidden in both cases.
        if(experiments.isEmpty())
            view.showEmptyUpcomingListMessage()
        else {
            view.setUpcomingList(partitionListByDate(experiments))
            view.hideEmptyUpcomingListMessage()
        }

        view.hideUpcomingProgress()
    }

    fun setCompletedList(experiments: List<SavedBeliefExperiment>) {
        if(experiments.isNotEmpty())
            view.setCompletedList(partitionListByDate(experiments))

        // Decided by the view's total count rather than this page, so an empty later page does not
        // bring back the empty message while items are shown.
        if(view.completedListCount <= 0)
            view.showEmptyCompletedListMessage()
        else
            view.hideEmptyCompletedListMessage()

        view.apply {
            hideCompletedProgress()
            hideCompletedLoadingMore()
        }

        // Cleared after every completed result, including loadMore pages and errors.
        shouldRefresh = false
    }

    // Groups experiments by date, with a header item before each group
    fun partitionListByDate(experiments : List<SavedBeliefExperiment>) : List<BeliefExperimentListItem> {
        val list = mutableListOf<BeliefExperimentListItem>()
        // groupBy keeps the order in which keys first appear, so dates A, A, B give Header A,
        // item, item, Header B, item; equal dates that are not next to each other are merged under
        // one header.
        experiments.groupBy { it.dateString }.forEach { (_, dateList: List<SavedBeliefExperiment>) ->
            list.add(BeliefExperimentListItem.HeaderItem(dateList.first().dateString))
            list.addAll(dateList.map { BeliefExperimentListItem.SavedBeliefExperimentItem(it)}.toList())
        }
        return list
    }

    // A page smaller than 10 items means there is nothing more to load
    fun checkIfEndReached(listSize : Int) {
        // A page exactly the size of the limit counts as not ended, so one more loadMore may
        // return an empty page.
        view.completedListEndReached = listSize < Constants.BELIEF_EXPERIMENT_FETCH_LIMIT
    }

    fun getBeliefExperimentLimitState(onCompleteHandler : () -> Unit = {}) {
        // Unlike the list loads, this skips the network check. The handler runs on completion,
        // after onNext has stored the state, and an error skips it.
        beliefExperimentsRepo.getBeliefExperimentLimitState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {handleError(it)},
                onComplete = onCompleteHandler,
                onNext = {view.beliefExperimentLimitState = it}
            )
            .addTo(view.disposables)
    }
}
