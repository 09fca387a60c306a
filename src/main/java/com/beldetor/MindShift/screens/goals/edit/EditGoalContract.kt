/*
 * Defines the two sides of the edit-goal screen. The View shows, hides and navigates, while the
 * Presenter receives each user action and decides which View calls follow.
 */
package com.beldetor.MindShift.screens.goals.edit

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.Goal
import org.threeten.bp.ZonedDateTime

interface EditGoalContract {

    /**
     * None of these methods returns a value, so information flows only from the presenter to the
     * view through these calls.
     */
    interface View : BaseView<Presenter> {
        fun setupCancelBtn()
        fun setupSaveBtn()
        fun setupDeleteBtn()
        fun setupGoalInput(currentGoal: String)
        fun setupDatePicker()
        fun setDateText(date: String)
        fun setNotificationsOnReminderText()
        fun setNotificationsOffReminderText()
        fun showProgress()
        fun hideProgress()
        fun showDatePickerDialog(currentlySetDate: ZonedDateTime)
        fun showErrorSavingDialog()
        fun showDeleteConfirmationDialog()
        fun enableSaveBtn()
        fun disableSaveBtn()
        fun navigateToDetailScreen()
        fun navigateToDetailScreenWithStateModified(updatedGoal: Goal)
        fun navigateToGoalsScreenWithStateDeleted()
    }

    /**
     * There is one callback per user action, and onDateSelected takes the picker's month as given,
     * zero-based.
     */
    interface Presenter : BasePresenter {
        fun onGoalTextChanged(updatedGoalText: String)
        fun onDatePickerClicked()
        fun onDateSelected(year: Int, month: Int, dayOfMonth: Int)
        fun onCancelBtnClicked()
        fun onSaveBtnClicked()
        fun onDeleteBtnClicked()
        fun onDeleteConfirmed()
    }

}
