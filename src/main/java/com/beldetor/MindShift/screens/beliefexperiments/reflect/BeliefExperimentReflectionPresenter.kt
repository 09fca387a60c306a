/*
 * Drives the screen where a saved belief experiment is reflected on. On subscribe it configures
 * the view, and each input change is stored back into fields held on the view
 * (completedDateTimeStamp, result, whatHappened, reflection), after which the submit button state
 * is recomputed. On submit it builds a Completed state from those view fields. If that works, it
 * checks the network and asks the repository to complete the experiment on an IO thread, handling
 * the outcome on the main thread. The view owns both the input state and the disposables that
 * unsubscribe clears.
 */
package com.beldetor.MindShift.screens.beliefexperiments.reflect

import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.exceptions.SaveException
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentResult
import com.beldetor.MindShift.data.models.local.beliefexperiment.Completed
import com.beldetor.MindShift.data.models.local.beliefexperiment.PredictionCameTrue
import com.beldetor.MindShift.data.models.local.beliefexperiment.PredictionOverTurned
import com.beldetor.MindShift.data.models.local.beliefexperiment.ResultUnsure
import com.beldetor.MindShift.data.models.local.beliefexperiment.SavedBeliefExperiment
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.BeliefExperimentsRepository.BeliefExperimentsRepositoryInterface

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

class BeliefExperimentReflectionPresenter(
    private val view: BeliefExperimentReflectionContract.View,
    private val experiment: SavedBeliefExperiment,
    private val networkUtil: NetworkUtil,
    private val beliefExperimentsRepo: BeliefExperimentsRepositoryInterface,
    private val analyticsRepository: AnalyticsRepository
) : BeliefExperimentReflectionContract.Presenter {

    /**
     * Registering on the view here lets the view call back as soon as the presenter exists; the
     * start event is logged once per presenter construction, not per subscribe.
     */
    init {
        view.presenter = this
        analyticsRepository.beliefExperimentReflectionStarted()
    }

    override fun subscribe() {
        view.apply {
            hideSummaryText()
            setupBackBtn()
            setupCard(experiment)
            setupDatePicker()
            setupWhatHappenedInput(experiment.category?.exampleOutcome.orEmpty())
            setupResultBtns()
            setupReflectInput(experiment.category?.exampleReflection.orEmpty())
            setupSubmitBtn()
            setSubmitBtnState()
            setupDate()
        }
    }

    /**
     * Fills in the current moment, as epoch seconds, only when the view holds no timestamp, so a
     * date already picked survives a later re-subscribe; it does not recompute the submit button
     * state.
     */
    fun setupDate() {
        if (view.completedDateTimeStamp == null) {
            view.completedDateTimeStamp = ZonedDateTime.now().toInstant().epochSecond
        }
        view.setDateText(getDateString(view.completedDateTimeStamp))
    }

    /**
     * Converts epoch seconds to a local date-time in the device's default zone and formats it as
     * full weekday name, full month name, unpadded day, a comma and the year; a null timestamp
     * yields an empty string through orEmpty.
     */
    fun getDateString(timestamp: Long?): String {
        return timestamp?.let {
            val requestedTime = LocalDateTime
                .ofInstant(
                    Instant.ofEpochSecond(timestamp),
                    ZoneId.systemDefault()
                )
            requestedTime.format(DateTimeFormatter.ofPattern("EEEE MMMM d',' yyyy"))
        }.orEmpty()
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onBackBtnClicked() {
        view.showDiscardConfirmationDialog()
    }

    override fun onDiscardConfirmed() {
        view.navigateToPreviousScreen()
    }

    /**
     * The dialog always opens on the current moment, not on a date chosen earlier.
     */
    override fun onDatePickerClicked() {
        view.showDatePickerDialog(currentDate = ZonedDateTime.now())
    }

    override fun onSubmitBtnClicked() {
        // setState either stores a Completed state or shows an error, so saving depends on the
        // state it leaves behind.
        setState()

        if (experiment.state is Completed) {
            saveResult()
        }
    }

    /**
     * Requires both a timestamp and a result; the two text fields are copied as they are, without
     * a blank check here.
     */
    fun setState() {
        val timestamp = view.completedDateTimeStamp
        val result = view.result

        if (timestamp == null || result == null) {
            view.showGenericError()
        } else {
            experiment.state = Completed(
                completedDateTimeStamp = timestamp,
                whatHappened = view.whatHappened,
                result = result,
                reflection = view.reflection
            )
        }
    }

    override fun onResultChanged(result: BeliefExperimentResult) {
        view.result = result
        view.showResultSummaryText(result.summary)
        // The bias comes from a per-subtype constant, so the indicator's position depends only on
        // the result's type.
        view.setResultSummmaryIndicator(getHorizontalBias(result))
        setSubmitBtnState()
    }

    /**
     * The when has no else branch, so each new result subtype needs its own bias constant here.
     */
    private fun getHorizontalBias(result: BeliefExperimentResult) = when (result) {
        is PredictionCameTrue -> Constants.HORIZONTAL_BIAS_BELIEF_EXPERIMENT_RESULT_CAME_TRUE
        is PredictionOverTurned -> Constants.HORIZONTAL_BIAS_BELIEF_EXPERIMENT_RESULT_OVERTURNED
        is ResultUnsure -> Constants.HORIZONTAL_BIAS_BELIEF_EXPERIMENT_RESULT_UNSURE
    }

    override fun onReflectTextChanged(reflection: String) {
        view.reflection = reflection
        setSubmitBtnState()
    }

    override fun onWhatHappenedTextChanged(whatHappened: String) {
        view.whatHappened = whatHappened
        setSubmitBtnState()
    }

    override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
        // Note: Java Month starts at 0, ThreeTen bp starts at 1
        val selectedTime = LocalDate
            .of(year, month + 1, dayOfMonth)
            .atStartOfDay(ZoneId.systemDefault())

        // The picker's month is zero-based, so month 0 becomes January; unlike setupDate, this
        // stores the start of the chosen day in the system zone rather than the current moment.
        view.completedDateTimeStamp = selectedTime.toInstant().epochSecond
        view.setDateText(getDateString(view.completedDateTimeStamp))
        setSubmitBtnState()
    }

    fun setSubmitBtnState() {
        view.apply {
            // The first matching check disables the button; it is enabled only when the date and
            // result are set and both texts contain more than whitespace.
            when {
                completedDateTimeStamp == null -> disableSubmitBtn()
                whatHappened.isBlank() -> disableSubmitBtn()
                reflection.isBlank() -> disableSubmitBtn()
                result == null -> disableSubmitBtn()
                else -> enableSubmitBtn()
            }
        }
    }

    fun saveResult() {
        view.showProgress()
        // flatMap starts the repository call only after the network check emits; an error from
        // either step reaches onError.
        networkUtil.checkNetworkState()
            .flatMap {
                beliefExperimentsRepo.completeBeliefExperiment(experiment)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    analyticsRepository.beliefExperimentReflectionSubmitted(view.result)
                    view.hideProgress()
                    view.navigateToBeliefExperimentsLandingPage()
                },
                onError = {
                    view.hideProgress()
                    handleError(it)
                }
            )
            .addTo(view.disposables)
    }

    fun handleError(error: Throwable) {
        // The debug toast is shown for every error; only the two matched types also get a
        // user-facing message.
        view.showDebugToast(error)

        when (error) {
            is NoNetworkException -> {
                view.showNoNetworkError()
            }
            is SaveException -> {
                view.showErrorSavingDialog()
            }
        }
    }
}
