/*
 * Drives the screen for editing a saved belief experiment and keeps the edits directly on the
 * `experiment` object it is given. `subscribe` builds the view differently for a `NotCompleted`
 * and a `Completed` state, and the text, result and date callbacks write into that same object.
 * Save and delete first run the network check, then call the repository on the io scheduler and
 * handle the outcome on the main thread. Their subscriptions go into the view's `disposables`,
 * which `unsubscribe` clears. The date picker's allowed range also depends on the state.
 */
package com.beldetor.MindShift.screens.beliefexperiments.editbeliefexperiment

import com.beldetor.MindShift.common.exceptions.DeleteException
import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.exceptions.SaveException
import com.beldetor.MindShift.common.extensions.toEpochMillis
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentResult
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentState
import com.beldetor.MindShift.data.models.local.beliefexperiment.Completed
import com.beldetor.MindShift.data.models.local.beliefexperiment.NotCompleted
import com.beldetor.MindShift.data.models.local.beliefexperiment.SavedBeliefExperiment
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.BeliefExperimentsRepository.BeliefExperimentsRepositoryInterface
import com.beldetor.MindShift.data.repos.SharedPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * Sets how many weeks ahead a not-completed experiment's due date may be placed; see `getMaxDate`.
 */
private const val BELIEF_PERIOD_IN_WEEKS = 4L

/**
 * The presenter holds no copy of the experiment, so any edit made here is what
 * `saveUpdatedExperiment` and `navigateToDetailsScreenWithStateModified` receive.
 */
class EditBeliefExperimentPresenter(private val view: EditBeliefExperimentContract.View, private val experiment: SavedBeliefExperiment, private val networkUtil: NetworkUtil, private val beliefExperimentsRepo: BeliefExperimentsRepositoryInterface, private val sharedPrefs: SharedPrefs, private val analyticsRepository: AnalyticsRepository) : EditBeliefExperimentContract.Presenter {

    override fun subscribe() {
        view.apply {
            setupCancelBtn()
            setupSaveBtn()
            setupDeleteBtn()
            experiment.category?.let { setCategorySpecificFields(it) }
            setupState(experiment.state)
            setDateText(experiment.dateString)
            setupDatePicker()
        }
    }

    /**
     * Shows the completed layout and its extra inputs only for a `Completed` state; a
     * `NotCompleted` state gets the reminder text instead.
     */
    fun setupState(state: BeliefExperimentState) {
        when (state) {
            is NotCompleted -> setupViewsForNotCompleted()
            is Completed -> setupViewsForCompleted(state)
        }
    }

    fun setupViewsForNotCompleted() {
        view.apply {
            setStateNotCompleted()
            setupWorryInput(experiment.worryUnderTest)
            setupPredictionInput(experiment.prediction)
            setReminderText()
        }
    }

    /**
     * Picks the reminder wording from the notification setting stored in shared prefs.
     */
    fun setReminderText() {
        when (sharedPrefs.shouldShowNotifications) {
            true -> { view.setNotificationsOnReminderText() }
            false -> { view.setNotificationsOffReminderText() }
        }
    }

    fun setupViewsForCompleted(state: Completed) {
        view.apply {
            setStateCompleted()
            setupWorryInput(experiment.worryUnderTest)
            setupPredictionInput(experiment.prediction)
            setupWhatHappenedInput(state.whatHappened)
            setInitialResultBtn(state.result)
            setupResultBtns()
            setupReflectInput(state.reflection)
        }
    }

    /**
     * Clearing disposes any save or delete still in flight, so its callbacks no longer touch the
     * view.
     */
    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onCancelBtnClicked() {
        view.showDiscardConfirmationDialog()
    }

    override fun onSaveBtnClicked() {
        // Invalid data only shows a dialog; no network or repository call is made.
        if (experiment.dataIsValid()) {
            saveUpdatedExperiment()
        } else {
            view.showMissingInfoDialog()
        }
    }

    fun saveUpdatedExperiment() {
        view.showProgress()

        // The repository update runs only after the network check emits; if the check errors, no
        // update happens and `onError` gets that error.
        val observable = networkUtil.checkNetworkState()
                .flatMap { beliefExperimentsRepo.updateBeliefExperiment(experiment) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // Both branches hide the progress shown above, so it is not left on screen after success
        // or failure.
        observable.subscribeBy(
                onError = {
                    view.hideProgress()
                    handleError(it)
                },
                onNext = {
                    view.hideProgress()
                    view.navigateToDetailsScreenWithStateModified(experiment)
                }
        ).addTo(view.disposables)
    }

    override fun onDeleteBtnClicked() {
        view.showConfirmDeleteDialog()
    }

    override fun onDatePickerClicked() {
        // For a not-completed experiment the picker allows now up to four weeks ahead. For a
        // completed one there is no lower bound and the upper bound is now.
        val currentlySetDate = getCurrentlySetDate(experiment)
        val minDate = getMinDate()
        val maxDate = getMaxDate()
        view.showDatePickerDialog(currentlySetDate, minDate, maxDate)
    }

    fun getCurrentlySetDate(experiment: SavedBeliefExperiment): ZonedDateTime {
        val completedState = experiment.state as? Completed
        // A completion timestamp takes priority over the due timestamp. These are epoch seconds,
        // while the min and max bounds are epoch millis.
        val dateTimeStamp = completedState?.completedDateTimeStamp ?: experiment.dueDateTimeStamp
        return dateTimeStamp.let { ZonedDateTime.ofInstant(Instant.ofEpochSecond(it), ZoneId.systemDefault()) }
    }

    fun getMinDate() : Long? {
        return when (experiment.state) {
            is NotCompleted -> {
                ZonedDateTime.now().toEpochMillis()
            }
            is Completed -> { null }
        }
    }

    fun getMaxDate() : Long {
        return when (experiment.state) {
            is NotCompleted -> { ZonedDateTime.now().plusWeeks(BELIEF_PERIOD_IN_WEEKS).toEpochMillis() }
            is Completed -> { ZonedDateTime.now().toEpochMillis() }
        }
    }


    override fun onDeleteConfirmed() {
        deleteExperiment()
    }

    override fun onDiscardConfirmed() {
        view.navigateToDetailsScreen()
    }

    fun deleteExperiment() {
        view.showProgress()

        val observable = networkUtil.checkNetworkState()
                .flatMap { beliefExperimentsRepo.deleteBeliefExperiment(experiment) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // The analytics event uses the state of the item the repository emits and fires only when
        // that item is `NotCompleted`.
        observable.subscribeBy(
                onError = {
                    view.hideProgress()
                    handleError(it)
                },
                onNext = {
                    when (it.state) {
                        is NotCompleted -> analyticsRepository.beliefExperimentDeleteUpcoming()
                        else -> {}
                    }
                    view.hideProgress()
                    view.navigateToBeliefExperimentsLandingPage()
                }
        ).addTo(view.disposables)
    }

    /**
     * Every error gets the debug toast. Only these three exception types also get a dialog, and
     * any other error gets the toast alone.
     */
    fun handleError(error: Throwable) {
        view.showDebugToast(error)
        when (error) {
            is NoNetworkException -> view.showNoNetworkError()
            is SaveException -> view.showErrorSavingDialog()
            is DeleteException -> view.showErrorDeletingDialog()
        }
    }

    /**
     * These setters change the experiment in place; nothing is stored until the user saves.
     */
    override fun onWorryTextChanged(worry: String) {
        experiment.worryUnderTest = worry
    }

    override fun onPredictionTextChanged(prediction: String) {
        experiment.prediction = prediction
    }

    override fun onWhatHappenedTextChanged(whatHappened: String) {
        // While the state is `NotCompleted` the cast gives null, so the text is dropped.
        val completedState = experiment.state as? Completed
        completedState?.whatHappened = whatHappened
    }

    override fun onResultChanged(result: BeliefExperimentResult) {
        val completedState = (experiment.state as? Completed)
        completedState?.result = result
    }

    override fun onReflectTextChanged(reflection: String) {
        val completedState = (experiment.state as? Completed)
        completedState?.reflection = reflection
    }

    override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
        // The picker's month is zero-based, so month 0 becomes 1 (January). The date is taken at
        // the start of the day in the system zone and stored as epoch seconds.
        val updatedDateTimeStamp = LocalDate
                .of(year, month + 1, dayOfMonth)
                .atStartOfDay(ZoneId.systemDefault())
                .toEpochSecond()
        updateExperimentTime(updatedDateTimeStamp)
        // The label is rebuilt from `dateString` after the timestamp changes, so it shows the new
        // date.
        view.setDateText(experiment.dateString)
    }

    fun updateExperimentTime(updatedTimeStamp: Long) {
        experiment.apply {
            // A completed experiment gets a new completion time. Any other state gets a new due
            // time.
            if (state is Completed) {
                (state as Completed).completedDateTimeStamp = updatedTimeStamp
            } else {
                dueDateTimeStamp = updatedTimeStamp
            }
        }
    }

    /**
     * Registers this presenter with the view on construction, so view callbacks reach it even
     * before `subscribe` runs.
     */
    init {
        view.presenter = this
    }
}
