/*
 * Loads one goal by id after a network check, shows it as active or completed, and completes it on
 * request, turning failures into no-network, not-found or generic errors. subscribe starts the
 * load and wires the buttons; every subscription goes into the view's disposables, which
 * unsubscribe clears. The goal field is shared by all actions: the load sets it, onGoalModified
 * replaces it with the edited copy, and edit, complete and delete read it.
 */
package com.beldetor.MindShift.screens.goals.details

import com.beldetor.MindShift.common.exceptions.ItemNotFoundException
import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.Goal
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.GoalsRepo.GoalsDataSource

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class GoalDetailPresenter(
    private val view: GoalDetailContract.View,
    private val goalId: String,
    private val goalsRepo: GoalsDataSource,
    private val networkUtil: NetworkUtil,
    private val analyticsRepository: AnalyticsRepository
) : GoalDetailContract.Presenter {

    /**
     * Set by the load; the view keeps edit and complete disabled until then.
     */
    private lateinit var goal: Goal

    init {
        view.presenter = this
    }

    /**
     * Runs on each resume, so coming back to the screen reloads the goal from the repository.
     */
    override fun subscribe() {
        getGoal()
        with(view) {
            setupCloseBtn()
            setupEditBtn()
            setupCompleteBtn()
        }
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onCloseBtnClicked() = view.navigateToGoalsScreen()

    override fun onEditBtnClicked() = view.navigateToEditScreen(goal)

    override fun onCompleteBtnClicked() {
        view.showProgress()
        // The network check runs first; if it errors, completeGoal is never called and the error
        // goes to handleError. On success analytics is logged before the screen finishes with the
        // completed result.
        networkUtil.checkNetworkState()
            .flatMapCompletable { goalsRepo.completeGoal(goal) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onComplete = {
                    analyticsRepository.goalCompleted()
                    view.hideProgress()
                    view.navigateToGoalsScreenWithStateCompleted()
                },
                onError = {
                    view.hideProgress()
                    handleError(it)
                }
            )
            .addTo(view.disposables)
    }

    override fun onGoalModified(updatedGoal: Goal) {
        // No reload: the copy returned by the edit screen becomes the current goal.
        goal = updatedGoal
        view.setGoalModifiedResult()
        setViewState(goal)
    }

    /**
     * Deleting a goal that was never completed counts as dropping an active goal.
     */
    override fun onGoalDeleted() {
        if (!goal.isCompleted()) analyticsRepository.goalDeleteActive()
        view.navigateToGoalsScreenWithStateDeleted()
    }

    fun getGoal() {
        view.showProgress()
        // The goal is stored before the view state is set, so edit and complete act on the loaded
        // copy; every onNext from getGoal repeats this.
        networkUtil.checkNetworkState()
            .flatMap { goalsRepo.getGoal(goalId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    goal = it
                    setViewState(it)
                    view.hideProgress()
                },
                onError = {
                    view.hideProgress()
                    handleError(it)
                }
            )
            .addTo(view.disposables)
    }

    fun setViewState(goal: Goal) {
        if (goal.isCompleted()) view.setStateCompletedGoal(goal) else view.setStateActiveGoal(goal)
    }

    fun handleError(error: Throwable) {
        view.showDebugToast(error)
        // The debug toast shows for every error, then one message is chosen by type; for example
        // an ItemNotFoundException gives the loading-error dialog.
        when (error) {
            is NoNetworkException -> view.showNoNetworkError()
            is ItemNotFoundException -> view.showLoadingError()
            else -> view.showGenericError()
        }
    }
}
