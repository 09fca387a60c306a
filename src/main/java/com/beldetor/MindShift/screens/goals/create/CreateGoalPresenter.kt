/*
 * Drives the goal creation screen: it reacts to the view's events, writes the typed text and
 * picked date into the view's Goal, keeps submit enabled only when both are present, and saves the
 * goal. Saving checks the network, then calls the goals repository on an io thread and delivers
 * the outcome on the main thread as either a success dialog or an error. The save subscription is
 * kept in the view's disposables so unsubscribe can drop it.
 */
package com.beldetor.MindShift.screens.goals.create

import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.Goal
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.GoalsRepo.GoalsDataSource
import com.beldetor.MindShift.data.repos.SharedPrefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

class CreateGoalPresenter(private val view: CreateGoalContract.View,
                          private val networkUtil: NetworkUtil,
                          private val sharedPrefs: SharedPrefs,
                          private val goalsRepo: GoalsDataSource,
                          private val analyticsRepository: AnalyticsRepository
) : CreateGoalContract.Presenter {
    init {
        view.presenter = this

        analyticsRepository.goalCreationStarted()
    }

    override fun onStart() {
        if (sharedPrefs.showGoalHelpOnLaunch) {
            // true shows the skip button only for this automatic first display; the help button
            // passes false.
            view.showHelpDialog(sharedPrefs, true)
        }
    }

    override fun subscribe() {
        view.setupBackBtn()
        view.setupDatePicker()
        view.setupDefineGoalLearnMoreBtn()
        view.setupGoalInput()
        view.setupHelpBtn()
        view.setupScheduleLearnMoreBtn()
        view.setupSubmitBtn()

        setReminderText()
        // Runs after setup so submit matches the current draft before any edit, disabled unless it
        // already has content and a date.
        setSubmitBtnState()
    }

    fun setReminderText() {
        if (sharedPrefs.shouldShowNotifications) {
            view.setNotificationsOnReminderText()
        } else {
            view.setNotificationsOffReminderText()
        }
    }

    override fun unsubscribe() {
        // clear rather than dispose keeps the container usable, so a later subscribe can still add
        // to it.
        view.disposables.clear()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }

    override fun onHelpBtnClicked() {
        analyticsRepository.goalDefineInfoClicked()
        view.showHelpDialog(sharedPrefs, false)
    }

    override fun onGoalTextChanged(goal: String) {
        view.goal.content = goal
        setSubmitBtnState()
    }

    override fun onDatePickerClicked() {
        val now = ZonedDateTime.now()
        view.showDatePickerDialog(now)
    }

    override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months are zero-based, so month 0 becomes January; the day is stored as its
        // midnight in the device zone, in epoch seconds.
        val date = LocalDate.of(year, month + 1, dayOfMonth).atStartOfDay(ZoneId.systemDefault())
        view.goal.scheduledTimestamp = date.toEpochSecond()

        view.setDateText(view.goal.getScheduledDateDisplayString())

        setSubmitBtnState()
    }

    override fun onDefineGoalLearnMoreBtnClicked() {
        analyticsRepository.goalDefineLearnMoreClicked()
        view.showDefineGoalLearnMoreDialog()
    }

    override fun onScheduleLearnMoreBtnClicked() {
        analyticsRepository.goalScheduleLearnMoreClicked()
        view.showScheduleGoalLearnMoreDialog()
    }

    override fun onSuccessDialogDismissed() {
        view.navigateToPreviousScreenWithStateGoalCreated()
    }

    override fun onSubmitBtnClicked() {
        saveGoal(view.goal)
    }

    fun setSubmitBtnState() {
        // Either empty text or no picked date keeps submit off; text typed with no date yet stays
        // disabled.
        if (view.goal.content.isEmpty()) view.disableSubmitBtn()
        else if (view.goal.scheduledTimestamp == null) view.disableSubmitBtn()
        else {
            view.enableSubmitBtn()
        }
    }

    fun saveGoal(goal: Goal) {
        view.showProgress()

        // The network check runs first; if it signals an error, saveGoal is never called and the
        // error goes to handleError.
        networkUtil.checkNetworkState().flatMap {
            goalsRepo.saveGoal(goal)
        }.observeOn(AndroidSchedulers.mainThread()) // Results delivered on main thread
                .subscribeOn(Schedulers.io()) // Background work on io
                .subscribeBy(
                        onNext = {
                            analyticsRepository.goalCreationSubmitted()
                            view.hideProgress()
                            view.showSuccessDialog()
                        },
                        onError = {
                            view.hideProgress()
                            handleError(it)
                        }
                ).addTo(view.disposables)
    }

    fun handleError(error: Throwable) {
        view.showDebugToast(error)

        // A missing network gets the shared no-network error; every other failure gets the saving
        // error dialog, after the debug toast.
        if (error is NoNetworkException) {
            view.showNoNetworkError()
        } else {
            view.showErrorSavingDialog()
        }
    }
}
