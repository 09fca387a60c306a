/*
 * Holds the editing logic for one goal. Text and date edits are written straight into the Goal it
 * was given, and save stays enabled only while that goal has text and a date. Saves and deletes go
 * to the repository after a network check, and their results come back on the main thread. Each
 * result hides the progress overlay, then either navigates away or shows an error chosen by
 * exception type.
 */
package com.beldetor.MindShift.screens.goals.edit

import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.exceptions.SaveException
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.Goal
import com.beldetor.MindShift.data.repos.GoalsRepo.GoalsRepository
import com.beldetor.MindShift.data.repos.SharedPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

class EditGoalPresenter(
        private val view: EditGoalContract.View,
        private val goal: Goal,
        private val sharedPrefs: SharedPrefs,
        private val networkUtil: NetworkUtil,
        private val goalsRepository: GoalsRepository
) : EditGoalContract.Presenter {

    /**
     * Binds itself to the view during construction, so the view can forward clicks as soon as the
     * presenter exists.
     */
    init {
        view.presenter = this
    }

    /**
     * Repeats on every resume: click listeners are replaced each time, and the text watcher is
     * added only once.
     */
    override fun subscribe() {
        with(view) {
            setupCancelBtn()
            setupSaveBtn()
            setupDeleteBtn()
            setupDatePicker()
            setupGoalInput(goal.content)
            setDateText(goal.getScheduledDateDisplayString())
        }
        setReminderText()
        setSaveBtnState()
    }

    fun setReminderText() {
        if (sharedPrefs.shouldShowNotifications) {
            view.setNotificationsOnReminderText()
        } else {
            view.setNotificationsOffReminderText()
        }
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onGoalTextChanged(updatedGoalText: String) {
        // Every keystroke updates the shared goal, so the button follows the text; for example,
        // clearing the field to spaces disables save.
        goal.content = updatedGoalText
        setSaveBtnState()
    }

    override fun onDatePickerClicked() {
        view.showDatePickerDialog(ZonedDateTime.now())
    }

    override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
        // The picker reports a zero-based month
        val localDate = LocalDate.of(year, month + 1, dayOfMonth)
        // The picked day is stored as midnight in the device's zone. For example, year Y, month 2
        // and day 5 become the fifth of the third month at 00:00 local time, converted to epoch
        // seconds.
        val zonedDateTime = localDate.atStartOfDay(ZoneId.systemDefault())

        goal.scheduledTimestamp = zonedDateTime.toEpochSecond()
        view.setDateText(goal.getScheduledDateDisplayString())
        setSaveBtnState()
    }

    override fun onCancelBtnClicked() {
        view.navigateToDetailScreen()
    }

    override fun onSaveBtnClicked() {
        updateGoal()
    }

    fun updateGoal() {
        view.showProgress()

        // The repository is reached only if the network check emits; a check error skips the
        // update and goes to onError. subscribeOn puts the chain on the io pool wherever it is
        // placed, while observeOn brings results back to the main thread.
        networkUtil.checkNetworkState()
                .flatMap { goalsRepository.updateGoal(goal) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onNext = {
                            view.hideProgress()
                            view.navigateToDetailScreenWithStateModified(updatedGoal = it)
                        },
                        onError = {
                            view.hideProgress()
                            handleError(it)
                        }
                )
                .addTo(view.disposables)
    }

    override fun onDeleteBtnClicked() {
        view.showDeleteConfirmationDialog()
    }

    override fun onDeleteConfirmed() {
        deleteGoal()
    }

    fun deleteGoal() {
        view.showProgress()

        // This is the same chain as updateGoal but completes with no value, so onComplete
        // navigates with only the deleted code.
        networkUtil.checkNetworkState()
                .flatMapCompletable { goalsRepository.deleteGoal(goal) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy (
                        onError = {
                            view.hideProgress()
                            handleError(it)
                        },
                        onComplete = {
                            view.hideProgress()
                            view.navigateToGoalsScreenWithStateDeleted()
                        }
                )
                .addTo(view.disposables)
    }

    fun setSaveBtnState() {
        with(view) {
            // Save needs both non-blank text and a date. For example, content of two spaces
            // disables it even when a date is set.
            when {
                goal.content.isBlank() -> disableSaveBtn()
                goal.scheduledTimestamp == null -> disableSaveBtn()
                else -> enableSaveBtn()
            }
        }
    }

    fun handleError(error: Throwable) {
        // Every branch shows the debug toast first, then one message picked by the exception's
        // type; any other type falls to the generic error.
        when (error) {
            is NoNetworkException -> view.showDebugToast(error).also { view.showNoNetworkError() }
            is SaveException -> view.showDebugToast(error).also { view.showErrorSavingDialog() }
            else -> view.showDebugToast(error).also { view.showGenericError() }
        }
    }

}
