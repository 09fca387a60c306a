/*
 * Splits the goal creation screen into a View that draws, shows dialogs and navigates, and a
 * Presenter that handles the user events the view forwards. Goal is the one piece of state they
 * share, kept on the view and edited by the presenter. subscribe and unsubscribe, which the
 * presenter uses for wiring and cleanup, come from BasePresenter rather than being declared here.
 */
package com.beldetor.MindShift.screens.goals.create

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.Goal
import com.beldetor.MindShift.data.repos.SharedPrefs

import org.threeten.bp.ZonedDateTime

interface CreateGoalContract {
    interface View : BaseView<Presenter> {
        var goal: Goal

        fun setupBackBtn()
        fun setupHelpBtn()
        fun setupGoalInput()
        fun setupDefineGoalLearnMoreBtn()
        fun setupScheduleLearnMoreBtn()
        fun setupSubmitBtn()
        fun setupDatePicker()

        fun setDateText(date: String)
        fun setNotificationsOnReminderText()
        fun setNotificationsOffReminderText()
        fun showProgress()
        fun hideProgress()

        fun showDatePickerDialog(currentlySetDate: ZonedDateTime)
        fun showHelpDialog(sharedPrefs: SharedPrefs, showSkipBtn: Boolean)
        fun showDefineGoalLearnMoreDialog()
        fun showScheduleGoalLearnMoreDialog()
        fun showErrorSavingDialog()
        fun showSuccessDialog()

        fun enableSubmitBtn()
        fun disableSubmitBtn()

        fun navigateToPreviousScreen()
        fun navigateToPreviousScreenWithStateGoalCreated()
    }

    interface Presenter : BasePresenter {
        fun onStart()
        fun onGoalTextChanged(goal: String)
        fun onDatePickerClicked()
        /**
         * month follows DatePicker's zero-based numbering.
         */
        fun onDateSelected(year: Int, month: Int, dayOfMonth: Int)
        fun onBackBtnClicked()
        fun onHelpBtnClicked()
        fun onSubmitBtnClicked()
        fun onSuccessDialogDismissed()
        fun onDefineGoalLearnMoreBtnClicked()
        fun onScheduleLearnMoreBtnClicked()
    }
}
