/*
 * Defines the contract for scheduling a belief experiment: the view exposes rendering and
 * submit-button operations, and the presenter receives date-picker clicks and the chosen date.
 */
package com.beldetor.MindShift.screens.beliefexperiments.scheduledate

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.beliefexperiment.DraftBeliefExperiment

import org.threeten.bp.ZonedDateTime

interface ScheduleBeliefExperimentContract {

    interface View : BaseView<Presenter> {
        fun setupContentCard(beliefExperiment: DraftBeliefExperiment)
        fun setupDatePicker()
        fun showDatePickerDialog(currentDate: ZonedDateTime)
        fun setDateText(date: String)
        fun setNotificationsOnReminderText()
        fun setNotificationsOffReminderText()
        fun setupSubmitBtn()
        fun enableSubmitBtn()
        fun disableSubmitBtn()
    }

    interface Presenter : BasePresenter {
        fun onDatePickerClicked()
        /**
         * The month arrives as the date picker supplies it, which is zero-based.
         */
        fun onDateSelected(year: Int, month: Int, dayOfMonth: Int)
    }
}
