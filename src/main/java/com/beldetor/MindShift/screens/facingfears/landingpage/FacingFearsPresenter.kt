/*
 * Presenter for the facing-fears landing screen. It wires the view's buttons, loads the active
 * fear and pages of completed fears from the repository, and pushes the results back into the
 * view. Each repository call is gated by the network-state check, runs on the io scheduler and
 * delivers on the main thread. Its disposable goes into the view's disposables, which unsubscribe
 * clears. The view's currentFear is the shared state: the step, delete and complete handlers read
 * it, replace it with an updated copy or null, then call setActiveFear to redraw. The
 * shouldRefresh flag decides whether subscribe reloads data; setCompletedList clears it and
 * refreshData sets it again.
 */
package com.beldetor.MindShift.screens.facingfears.landingpage

import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.Fear
import com.beldetor.MindShift.data.models.local.FearListItem
import com.beldetor.MindShift.data.models.local.FearStep
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.FacingFearsRepo.FacingFearsRepository
import com.beldetor.MindShift.data.repos.SharedPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class FacingFearsPresenter(
    private val view: FacingFearsContract.View,
    private val sharedPrefs: SharedPrefs,
    private val networkUtil: NetworkUtil,
    private val facingFearsRepo: FacingFearsRepository,
    private val analyticsRepository: AnalyticsRepository
): FacingFearsContract.Presenter{

    /**
     * Starts true so the first subscribe loads both lists. After any completed-list load it is
     * false, so returning to the screen keeps the shown data until refreshData sets it again.
     */
    private var shouldRefresh = true

    init {
        // The presenter registers itself with the view at construction, so view callbacks can
        // reach it before subscribe runs.
        view.presenter = this
    }

    override fun onStart() {
        with(view){
            setupCompletedList()
            setupTabLayout()
        }
    }

    override fun subscribe(){
        with(view){
            setupBackBtn()
            setupHelpBtn()
            setupAddBtn()
            setupCompleteBtn()
            setupDeleteBtn()
        }
        // Runs on every subscribe, outside the shouldRefresh check, so the first-use or normal
        // state is re-evaluated each time the screen is shown.
        checkIfFirstUse()
        if(shouldRefresh) {
            getActiveFear()
            getCompletedFears(shouldRefresh)
        }
    }

    override fun unsubscribe() {
        // clear disposes in-flight requests but keeps the container usable, so the next subscribe
        // can add to it again.
        view.disposables.clear()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }

    override fun onHelpBtnClicked() {
        view.showHelp(sharedPrefs)
    }

    override fun onAddBtnClicked() {
        // Only a synchronous availability check; no request is made here.
        if(networkUtil.isNetworkAvailable()) view.navigateToCreateFearScreen()
        else view.showNoNetworkError()
    }

    override fun onFearClicked(fear: Fear) {
        view.navigateToDetailScreen(fear)
    }

    override fun onDeleteFearClicked() {
        view.showDeleteConfirmationDialog()
    }

    override fun onDeleteFearConfirmed(fear: Fear){
        // Any error from the network check or the delete goes to handleError. On success
        // currentFear is set to null, so setActiveFear shows the empty message and the add button.
        networkUtil.checkNetworkState()
            .flatMap { facingFearsRepo.deleteFear(fear) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy (
                onError = { handleError(it) },
                onNext = {
                    analyticsRepository.fearDeleteActive()
                    view.currentFear = null
                    setActiveFear()
                }
            ).addTo(view.disposables)
    }

    override fun onCompletBtnClicked() {
        view.showLadderCompletedDialog(false)
    }

    override fun loadMore() {
        getCompletedFears(false)
    }

    override fun onFearCreated() {
        getActiveFear()
    }

    override fun onStepAttempted(fearStep: FearStep) {
        val currentFear = view.currentFear
        // The first ladder entry is treated as the final step, so attempting it opens the
        // ladder-completed dialog instead of the step dialog.
        val currentStep = currentFear?.ladder?.first()
        if(currentStep == fearStep) view.showLadderCompletedDialog(true)
        else view.showStepCompletedDialog(fearStep)
    }

    override fun onStepCompleted(fearStep: FearStep) {
        val currentFear = view.currentFear
        if (currentFear != null) {
            // The updated copy is built before the request, so if saving fails the view keeps the
            // old fear untouched.
            val updatedFear = getFearWithUpdatedStepState(currentFear, fearStep)
            // The analytics step number comes from the original ladder. A step at index 2 reports
            // 3; a step not found gives indexOf -1, hence 0, and no event is sent.
            networkUtil.checkNetworkState()
                .flatMapCompletable { facingFearsRepo.updateFearLadder(updatedFear) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { handleError(it) },
                    onComplete = {
                        val stepNumber = currentFear.ladder.indexOf(fearStep) + 1
                        if (stepNumber > 0) analyticsRepository.fearStepCompleted(stepNumber)
                        view.currentFear = updatedFear
                        setActiveFear()
                    }
                ).addTo(view.disposables)
        }
    }

    fun getFearWithUpdatedStepState(
        currentFear: Fear,
        fearStepToUpdate: FearStep
    ): Fear {
        // Each step is rebuilt as a new FearStep because a data-class copy is shallow. Without
        // this, completeStep on the copy could change steps still held by the view's currentFear.
        val ladder = ArrayList(currentFear.ladder.map { FearStep(it.content, it.anxietyLevel, it.state) })
        return currentFear.copy(ladder = ladder).apply{ completeStep(fearStepToUpdate) }
    }

    override fun onFearCompleted(
        fear: Fear,
        lastStepClicked: Boolean
    ) {
        view.showActiveFearProgress()
        val currentFear = view.currentFear
        // the first ladder entry is the final step of the fear
        val completedFear = if(currentFear != null && currentFear.ladder.isNotEmpty()) {
            getFearWithUpdatedStepState(
                currentFear,
                currentFear.ladder.first()
            )
        } else {
            fear
        }
        // andThen makes completeFear start only after the ladder update finishes. On success,
        // refreshData sets shouldRefresh to true and clears the list, so getCompletedFears reloads
        // from the first page.
        networkUtil.checkNetworkState()
            .flatMapCompletable { facingFearsRepo.updateFearLadder(completedFear) }
            .andThen(facingFearsRepo.completeFear(completedFear))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    view.hideActiveFearProgress()
                    handleError(it)
                },
                onComplete = {
                    if(lastStepClicked) analyticsRepository.fearFullyCompleted()
                    else analyticsRepository.fearCompleted()
                    view.currentFear = null
                    setActiveFear()
                    refreshData()
                    getCompletedFears(shouldRefresh)
                }
            ).addTo(view.disposables)

    }

    override fun onFearDeleted() {
        // Only marks the data for refresh; the reload happens on the next subscribe.
        refreshData()
    }

    fun refreshData() {
        shouldRefresh = true
        view.clearCompletedList()
    }

    fun checkIfFirstUse(){
        // The hasCreatedFear result picks the normal or first-use layout; any error falls back to
        // the first-use layout.
        networkUtil.checkNetworkState()
            .flatMap { facingFearsRepo.hasCreatedFear() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    handleError(it)
                    setDisplayState(false)
                },
                onNext = { setDisplayState(it) }
            ).addTo(view.disposables)
    }

    fun getActiveFear() {
        view.showActiveFearProgress()
        // onComplete redraws from whatever currentFear already holds, so it also covers the case
        // where the repository yields no active fear.
        networkUtil.checkNetworkState()
            .flatMapMaybe { facingFearsRepo.getActiveFear() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    view.hideActiveFearProgress()
                    handleError(it)
                },
                onComplete = { setActiveFear() },
                onNext = {
                    view.currentFear = it
                    setActiveFear()
                }
            ).addTo(view.disposables)
    }

    /**
     * Both branches end by hiding the progress indicator. Every showActiveFearProgress is
     * therefore closed either here or in an onError handler.
     */
    private fun setActiveFear() {
        view.currentFear?.let {
            view.hideEmptyActiveFearMessage()
            view.setActiveFear(it)
            view.updateCompleteBtnState()
        } ?: run {
            view.showEmptyActiveFearMessage()
            view.setupAddBtn()
        }
        with(view) {
            hideActiveFearProgress()
        }
    }

    /**
     * The parameter shadows the field. True shows the full progress indicator and asks the
     * repository for a fresh first page; false shows the load-more footer for the next page.
     */
    fun getCompletedFears(shouldRefresh: Boolean) {

        with(view) {
            if(shouldRefresh) showCompletedProgress()
            else showCompletedLoadingMore()
        }

        networkUtil.checkNetworkState()
            .flatMap { facingFearsRepo.getCompletedFears(shouldRefresh) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    handleError(it)
                    setCompletedList(emptyList())
                },
                onNext = {
                    checkIfEndReached(it.size)
                    setCompletedList(it)
                }
            ).addTo(view.disposables)
    }

    fun setCompletedList(fears: List<Fear>) {

        // An empty page adds nothing. The empty message depends on the view's total count, so an
        // empty later page keeps the earlier items visible.
        if(fears.isNotEmpty()) view.setCompletedList(partitionListByDate(fears))

        if(view.completedListCount <= 0) view.showEmptyCompletedListMessage()
        else view.hideEmptyCompletedListMessage()

        with(view) {
            hideCompletedProgress()
            hideCompletedLoadingMore()
        }

        // Cleared after every load, including a failed one, which passes an empty list.
        shouldRefresh = false
    }

    // groups fears by header date, emitting a header item followed by that date's fears
    fun partitionListByDate(fears: List<Fear>): List<FearListItem> {
        val concatenatedList = mutableListOf<FearListItem>()
        // groupBy keeps keys and items in first-appearance order. Input dated A, A, B becomes
        // header A, two A items, header B, one B item.
        fears.groupBy { it.getListHeaderDateString() }.forEach{
            concatenatedList.add(FearListItem.HeaderItem(it.value.first().getListHeaderDateString()))
            concatenatedList.addAll(it.value.map {fear ->
                FearListItem.SavedFearItem(fear)
            })
        }
        return concatenatedList
    }

    fun checkIfEndReached(listSize: Int){
        // this listsize or limit size to be passed from/stored on model, and not assumed in code
        val pageLimitSize = Constants.FEARS_FETCH_LIMIT
        // A page shorter than the fetch limit means no more pages. If the limit were 20, a page of
        // 7 stops paging, while a full 20 keeps loadMore active.
        if(listSize < pageLimitSize) view.completedListEndReached = true
        else view.completedListEndReached = false
    }

    fun setDisplayState(hasActiveFear: Boolean){
        if(hasActiveFear) view.setNormalState()
        else view.setFirstUseState()
    }

    fun handleError(error: Throwable){
        // The debug toast is shown for every error, followed by the user-facing message.
        view.showDebugToast(error)

        if(error is NoNetworkException) view.showNoNetworkError()
        else view.showGenericError()
    }

}
