/*
 * Declares the view and presenter pair for the share-progress screen, where the user picks which
 * kinds of records to include and a date range, then sends the result. The presenter receives each
 * switch change, picker click, chosen date and the send click. The view exposes one boolean flag
 * per record type and nullable start and end dates as mutable properties. It shows date pickers
 * bounded by values the presenter supplies, and on send either passes an encoded string to
 * navigateToEmail or shows an error.
 */
package com.beldetor.MindShift.screens.shareprogress

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import org.threeten.bp.ZonedDateTime

interface ShareProgressContract {

    interface View : BaseView<Presenter> {
        /**
         * Each include flag is a var, so code holding the View can both read and write the current
         * choice.
         */
        var includeThoughtJournalEntries: Boolean
        var includeBeliefExperiments: Boolean
        var includeComfortZoneChallenges: Boolean
        var includeFacingFears: Boolean
        var includeGoals: Boolean
        var includeCheckins: Boolean
        /**
         * Nullable, so either end of the range can be unset.
         */
        var startDate: ZonedDateTime?
        var endDate: ZonedDateTime?

        fun setupBackBtn()
        fun setupToggles()
        fun setupDatePickers()
        fun setupSendBtn()
        fun showProgress()
        fun hideProgress()
        /**
         * The caller supplies both bounds and the date the picker opens on.
         */
        fun showStartDatePickerDialog(maxDate: ZonedDateTime, minDate: ZonedDateTime, initialDate: ZonedDateTime)
        fun showEndDatePickerDialog(maxDate: ZonedDateTime, minDate: ZonedDateTime, initialDate: ZonedDateTime)
        fun setStartDateText(date: String)
        fun setEndDateText(date: String)
        fun enableSendBtn()
        fun disableSendBtn()
        /**
         * Writes the Base64 ZIP to a file and offers it to an e-mail app.
         */
        fun navigateToEmail(encodedString: String)
        fun navigateToPreviousScreen()
        fun showShareError()
    }

    interface Presenter : BasePresenter {
        fun onBackBtnClicked()
        fun onThoughtJournalSwitchChanged(isChecked: Boolean)
        fun onBeliefExperimentSwitchChanged(isChecked: Boolean)
        fun onComfortZoneSwitchChanged(isChecked: Boolean)
        fun onFacingFearsSwitchChanged(isChecked: Boolean)
        fun onGoalsSwitchChanged(isChecked: Boolean)
        fun onCheckinsSwitchChanged(isChecked: Boolean)
        fun onStartDatePickerClicked()
        /**
         * month is zero-based, as DatePickerDialog gives it.
         */
        fun onStartDateSelected(year: Int, month: Int, dayOfMonth: Int)
        fun onEndDatePickerClicked()
        /**
         * Takes the same year, month and day parts as onStartDateSelected.
         */
        fun onEndDateSelected(year: Int, month: Int, dayOfMonth: Int)
        fun onSendBtnClicked()
    }
}
