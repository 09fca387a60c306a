/*
 * Drives a screen where the user picks which record types to share and a date range, then fetches
 * share data and passes it to email. Each switch or date callback writes the choice back into the
 * view and then recomputes whether the send button is enabled, so the view holds the screen state
 * and the presenter keeps none. Sending builds a request from that state and checks the network.
 * It loads the data on an IO thread, then on the main thread either opens email or shows an error.
 * Subscriptions are added to the view's disposables, which unsubscribe clears.
 */
package com.beldetor.MindShift.screens.shareprogress

import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.ShareRequest
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.ShareRepository.ShareDataSource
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

class ShareProgressPresenter(
    private val view: ShareProgressContract.View,
    private val shareDataSource: ShareDataSource,
    private val networkUtil: NetworkUtil,
    private val analytics: AnalyticsRepository

) : ShareProgressContract.Presenter {
    /**
     * Registering itself on the view at construction lets the view call back as soon as the
     * presenter exists.
     */
    init {
        view.presenter = this
    }

    override fun subscribe() {
        with(view) {
            setupBackBtn()
            setupToggles()
            setupDatePickers()
            setupSendBtn()
            // Runs after the setup calls, so the button starts disabled until at least one type is
            // switched on and a start date is chosen.
            setSendBtnState()
            hideProgress()
        }
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }

    override fun onThoughtJournalSwitchChanged(isChecked: Boolean) {
        view.includeThoughtJournalEntries = isChecked
        setSendBtnState()
    }

    override fun onBeliefExperimentSwitchChanged(isChecked: Boolean) {
        view.includeBeliefExperiments = isChecked
        setSendBtnState()
    }

    override fun onComfortZoneSwitchChanged(isChecked: Boolean) {
        view.includeComfortZoneChallenges = isChecked
        setSendBtnState()
    }

    override fun onFacingFearsSwitchChanged(isChecked: Boolean) {
        view.includeFacingFears = isChecked
        setSendBtnState()
    }

    override fun onGoalsSwitchChanged(isChecked: Boolean) {
        view.includeGoals = isChecked
        setSendBtnState()
    }

    override fun onCheckinsSwitchChanged(isChecked: Boolean) {
        view.includeCheckins = isChecked
        setSendBtnState()
    }

    override fun onStartDatePickerClicked() {
        val today = ZonedDateTime.now()
        // Start dates are limited to the range from three months ago up to today.
        val minDate = today.minusMonths(3)

        view.showStartDatePickerDialog(
            maxDate = today,
            minDate = minDate,
            initialDate = today
        )
    }

    override fun onStartDateSelected(year: Int, month: Int, dayOfMonth: Int) {
        // The picker month arrives zero-based, so month 0 becomes January; the date is pinned to
        // midnight in the device zone.
        val selectedDate = LocalDate.of(year, month + 1, dayOfMonth)
            .atStartOfDay(ZoneId.systemDefault())

        view.startDate = selectedDate
        view.setStartDateText(getFormattedDate(selectedDate))
        setSendBtnState()
    }

    override fun onEndDatePickerClicked() {
        val today = ZonedDateTime.now()
        // The end date cannot come before a chosen start date; with no start date it falls back to
        // one day after the earliest allowed start.
        val minDate = view.startDate ?: today.minusMonths(3).plusDays(1)

        view.showEndDatePickerDialog(
            maxDate = today,
            minDate = minDate,
            initialDate = today
        )
    }

    override fun onEndDateSelected(year: Int, month: Int, dayOfMonth: Int) {
        val selectedDate = LocalDate.of(year, month + 1, dayOfMonth)
            .atStartOfDay(ZoneId.systemDefault())

        view.endDate = selectedDate
        view.setEndDateText(getFormattedDate(selectedDate))
        setSendBtnState()
    }

    override fun onSendBtnClicked() {
        // Without a start date nothing is sent. A missing end date means up to now, and both
        // bounds are sent as epoch seconds.
        view.startDate?.let { startDate ->
            val request = ShareRequest(
                view.includeThoughtJournalEntries,
                view.includeBeliefExperiments,
                view.includeComfortZoneChallenges,
                view.includeFacingFears,
                view.includeGoals,
                view.includeCheckins,
                startDate.toEpochSecond(),
                (view.endDate ?: ZonedDateTime.now()).toEpochSecond()
            )

            getShareData(request)
        }
    }

    fun getShareData(request: ShareRequest) {
        view.showProgress()

        // subscribeOn moves the network check and the fetch onto the IO scheduler, while observeOn
        // delivers both callbacks on the main thread so they can touch the view.
        val shareData = networkUtil.checkNetworkState()
            .flatMap { shareDataSource.getShareData(request) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

        // Both outcomes hide the progress shown above; analytics is recorded only after a
        // successful response, before email opens with the encoded string.
        shareData.subscribeBy(
            onError = {
                view.hideProgress()
                handleError(it)
            },
            onNext = { shareResponse ->
                view.hideProgress()
                analytics.shareData(request)
                view.navigateToEmail(shareResponse.encodedString)
            }
        ).addTo(view.disposables)
    }

    private fun setSendBtnState() {
        // Missing content or bad dates disables the button; both checks must pass to enable it.
        when {
            !view.includesContent() -> {
                view.disableSendBtn()
            }
            !view.hasValidDates() -> {
                view.disableSendBtn()
            }
            else -> {
                view.enableSendBtn()
            }
        }
    }

    private fun ShareProgressContract.View.includesContent(): Boolean {
        return includeThoughtJournalEntries ||
                includeBeliefExperiments ||
                includeComfortZoneChallenges ||
                includeFacingFears ||
                includeGoals ||
                includeCheckins
    }

    private fun ShareProgressContract.View.hasValidDates(): Boolean {
        // A missing start date is invalid. A missing end date is valid because sending substitutes
        // the current time. Equal dates pass, so a single-day range is allowed.
        val startDate = startDate ?: return false

        val endDate = endDate ?: return true

        return !endDate.isBefore(startDate)
    }

    private fun getFormattedDate(date: ZonedDateTime): String {
        val formatter = DateTimeFormatter.ofPattern("EEEE MMMM d',' yyyy")
        // Converts through epoch seconds and back into the device zone, giving the weekday, full
        // month name, day, a comma and a four-digit year.
        val localDate = LocalDateTime.ofInstant(Instant.ofEpochSecond(date.toEpochSecond()), ZoneId.systemDefault())
        return localDate.format(formatter)
    }

    fun handleError(error: Throwable) {
        // The debug toast is shown for every error, followed by either the network-specific
        // message or the generic share message.
        view.showDebugToast(error)
        if (error is NoNetworkException) {
            view.showNoNetworkError()
        } else {
            view.showShareError()
        }
    }
}
