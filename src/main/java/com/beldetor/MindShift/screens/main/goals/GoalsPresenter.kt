/*
 * Drives the goals screen by loading active goals, paged completed goals and the goal-limit state,
 * and pushing the results into the view. Each load is a network-state stream flatMapped into a
 * repository call, run on the io scheduler and observed on the Android main thread. Every
 * subscription is added to view.disposables, which unsubscribe clears. The shouldRefresh flag
 * links the goal-change callbacks to subscribe: refreshData sets it and clears the completed list
 * so that the next subscribe reloads both lists, and setCompletedList resets it afterwards.
 */
package com.beldetor.MindShift.screens.main.goals

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.Goal
import com.beldetor.MindShift.data.models.local.GoalListItem
import com.beldetor.MindShift.data.repos.GoalsRepo.GoalsRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class GoalsPresenter(
    private val view: GoalsContract.View,
    private val networkUtil: NetworkUtil,
    private val goalsRepo: GoalsRepository
) : GoalsContract.Presenter {

    /**
     * Starts true so the first subscribe loads both lists. It goes back to false after any
     * completed-list result, including an error, so later subscribes skip reloading until
     * refreshData sets it again.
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
        view.setupAddGoalBtns()
        checkIfFirstUse()
        if(shouldRefresh) {
            getActiveGoals()
            // Here the flag is always true, so the repository is asked for the completed goals
            // from the start rather than for the next page.
            getCompletedGoals(shouldRefresh)
        }
        // Runs on every subscribe whether or not the lists were reloaded.
        getGoalLimitState()
    }

    override fun onTabShown() {
        // The list is cleared first so that the count read in setCompletedList reflects only this
        // reload.
        view.clearCompletedList()
        getActiveGoals()
        getCompletedGoals(true)
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onAddGoalBtnClicked() {
        if(!networkUtil.isNetworkAvailable()){
            view.showNoNetworkError()
        }else if(view.goalLimitState is CustomEntryLimit.Uninitialized){
            // Fetches the limit state and then calls this handler again when the stream completes.
            // If the stream errors, onComplete never runs and the click is not retried.
            getGoalLimitState { onAddGoalBtnClicked() }
        } else if (view.goalLimitState is CustomEntryLimit.LimitReached){
            view.showLimitReachedDialog()
        }else {
            view.navigateToNewGoalScreen()
        }
    }

    override fun onGoalCreated() {
        // A newly created goal is active, so only the active list is reloaded.
        getActiveGoals()
    }

    override fun onGoalModified() {
        refreshData()
    }

    override fun onGoalCompleted(){
        refreshData()
    }

    override fun onGoalDeleted() {
        refreshData()
    }

    fun refreshData() {
        // Nothing is fetched here. The reload happens on the next subscribe, which sees the flag.
        shouldRefresh = true
        view.clearCompletedList()
    }

    override fun onGoalClicked(goal: Goal) {
        view.navigateToDetailsScreen(goal)
    }

    override fun loadMore() {
        getCompletedGoals(shouldRefresh = false)
    }

    fun checkIfFirstUse() {
        // On success the repository's answer picks the normal or first-use layout. Any error,
        // including having no network, shows the error and then the first-use layout.
        networkUtil.checkNetworkState()
            .flatMap { goalsRepo.hasCreatedGoal() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    setDisplayState(it)
                },
                onError = {
                    handleError(it)
                    setDisplayState(false)
                }
            ).addTo(view.disposables)
    }

    fun setDisplayState(hasCreatedAGoal: Boolean) {
        if (hasCreatedAGoal) {
            view.setNormalState()
        } else {
            view.setFirstUseState()
        }
    }

    private fun getActiveGoals(){
        view.showActiveProgress()
        networkUtil.checkNetworkState()
            .flatMap { goalsRepo.getActiveGoals() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    handleError(it)
                    setActiveList(listOf())
                },
                onNext = {
                    setActiveList(it)
                }
            ).addTo(view.disposables)
    }

    private fun getCompletedGoals(shouldRefresh: Boolean){
        if(shouldRefresh){
            view.showCompletedProgress()
        }else{
            view.showCompletedLoadingMore()
        }
        networkUtil.checkNetworkState()
            .flatMap { goalsRepo.getCompletedGoals(shouldRefresh) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    handleError(it)
                    setCompletedList(listOf())
                },
                onNext = {
                    checkIfEndReached(it.size)
                    setCompletedList(it)
                }
            ).addTo(view.disposables)
    }

    fun setActiveList(goals: List<Goal>){
        if(goals.isEmpty()) {
            view.showEmptyActiveListMessage()
        }else {
            view.setActiveList(partitionListByDate(goals))
            view.hideEmptyActiveListMessage()
        }
        view.hideActiveProgress()
    }

    fun setCompletedList(goals: List<Goal>){
        // An empty page changes nothing in the view. The empty message then depends on what the
        // view already holds, so a loadMore that returns nothing keeps the earlier pages visible.
        if (goals.isNotEmpty()) {
            view.setCompletedList(partitionListByDate(goals))
        }
        if(view.getCompletedListCount() <= 0){
            view.showEmptyCompletedListMessage()
        }else {
            view.hideEmptyCompletedListMessage()
        }
        view.hideCompletedProgress()
        view.hideCompletedLoadingMore()
        shouldRefresh = false
    }

    fun partitionListByDate(goals: List<Goal>): List<GoalListItem>{
        val list = mutableListOf<GoalListItem>()
        // groupBy keeps the order in which each header first appears. For goals A (day 1), B (day
        // 2) and C (day 1), the output is [header 1, A, C, header 2, B].
        val partitionedList = goals.groupBy { getFormattedListHeader(it) }
        partitionedList.forEach {
            // The header is rebuilt from the group's first goal, which gives the same string used
            // as the group's key.
            list.add(GoalListItem.HeaderItem(getFormattedListHeader(it.value.first())))
            list.addAll(it.value.map { goal -> GoalListItem.ListItem(goal) })
        }
        return list
    }

    private fun getFormattedListHeader(goal: Goal): String {
        // A completed goal and an incomplete goal with the same date get different headers, so
        // they land in separate groups.
        val stringId = if (goal.isCompleted()) R.string.completed_goal_date_title
        else R.string.incompleted_goal_date_title
        return "${view.getStringResource(stringId)} ${goal.getListHeaderDateString()}"
    }

    // A page with fewer than 10 goals means there are no more completed goals to load
    fun checkIfEndReached(listSize: Int){
        // A page exactly as large as the limit leaves this false, so one more loadMore is sent,
        // and it may come back empty.
        view.completedListEndReached = listSize < Constants.GOALS_FETCH_LIMIT
    }

    /**
     * The default handler does nothing. Only the add-goal click passes a callback, which runs only
     * if the stream completes without an error.
     */
    private fun getGoalLimitState(onCompleteHandler: () -> Unit = {}){
        networkUtil.checkNetworkState()
            .flatMap { goalsRepo.getGoalLimitState() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {handleError(it)},
                onNext = { view.goalLimitState = it },
                onComplete = { onCompleteHandler() }
            ).addTo(view.disposables)
    }

    fun handleError(error: Throwable) {
        // The debug toast is shown for every error, before the message the user sees.
        view.showDebugToast(error)
        if(error is NoNetworkException){
            view.showNoNetworkError()
        }else{
            view.showGenericError()
        }
    }
}
