/*
 * Presents the scheduling screen. On subscribe it fills the card, restores any existing date text,
 * wires the buttons and picks the reminder text from the notification preference. A picked date is
 * written straight into the draft experiment's dueDate, and its dateString is then shown. Submit
 * stays disabled until dueDate is set.
 */
package com.beldetor.MindShift.screens.beliefexperiments.scheduledate

import com.beldetor.MindShift.data.models.local.beliefexperiment.DraftBeliefExperiment
import com.beldetor.MindShift.data.repos.SharedPrefs

import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

class ScheduleBeliefExperimentPresenter(
    private val view: ScheduleBeliefExperimentContract.View,
    private val sharedPrefs: SharedPrefs,
    private val beliefExperiment: DraftBeliefExperiment
) : ScheduleBeliefExperimentContract.Presenter {

    init {
        view.presenter = this
    }

    override fun subscribe() {
        view.apply {
            setupContentCard(beliefExperiment)

            // A blank dateString means no date has been chosen yet, so the date text is left as it
            // is.
            if (beliefExperiment.dateString.isNotBlank()) {
                setDateText(beliefExperiment.dateString)
            }

            setupSubmitBtn()
            setupDatePicker()
            setButtonStates()
            setReminderText()
        }
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onDatePickerClicked() {
        view.showDatePickerDialog(currentDate = ZonedDateTime.now())
    }

    /**
     * The zero-based month is converted, and the start of that day in the system zone is stored as
     * epoch seconds on the shared draft object.
     */
    override fun onDateSelected(year: Int, month: Int, dayOfMonth: Int) {
        // Note: Java Month starts at 0, ThreeTen bp starts at 1
        val selectedTime = LocalDate
            .of(year, month + 1, dayOfMonth)
            .atStartOfDay(ZoneId.systemDefault())

        beliefExperiment.dueDate = selectedTime.toInstant().epochSecond
        view.setDateText(beliefExperiment.dateString)
        setButtonStates()
    }

    fun setButtonStates() {
        // A null dueDate is the only condition that disables submit.
        if (beliefExperiment.dueDate == null) {
            view.disableSubmitBtn()
        } else {
            view.enableSubmitBtn()
        }
    }

    fun setReminderText() {
        if (sharedPrefs.shouldShowNotifications)
            view.setNotificationsOnReminderText()
        else
            view.setNotificationsOffReminderText()
    }
}
