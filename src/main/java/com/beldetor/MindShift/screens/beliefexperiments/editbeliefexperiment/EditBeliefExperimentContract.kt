/*
 * Defines the edit screen for a belief experiment. The view fills each input with initial content,
 * shows category-specific fields, result buttons and a date picker, and offers dialogs for
 * discard, missing info, delete confirmation and save or delete errors. The presenter receives
 * every text, result and date change, along with the cancel, save and delete actions.
 */
package com.beldetor.MindShift.screens.beliefexperiments.editbeliefexperiment

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentCategory
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentResult
import com.beldetor.MindShift.data.models.local.beliefexperiment.SavedBeliefExperiment

import org.threeten.bp.ZonedDateTime

interface EditBeliefExperimentContract {

    interface View: BaseView<Presenter> {
        fun setCategorySpecificFields(category: BeliefExperimentCategory)

        /**
         * The view gets the starting result to highlight before the buttons are wired.
         */
        fun setInitialResultBtn(initialResult: BeliefExperimentResult)
        fun setupResultBtns()

        fun setupDatePicker()
        fun setDateText(date: String)
        /**
         * This opens on the date that is currently set. Only the lower bound may be null, and the
         * upper bound is always supplied.
         */
        fun showDatePickerDialog(
                currentlySetDate: ZonedDateTime,
                minDate: Long?,
                maxDate: Long
        )

        /**
         * Each input receives its starting text as a plain String, so there is no null to handle.
         */
        fun setupWhatHappenedInput(initialContent: String)
        fun setupWorryInput(initialContent: String)
        fun setupPredictionInput(initialContent: String)
        fun setupReflectInput(initialContent: String)

        fun setupCancelBtn()
        fun showDiscardConfirmationDialog()
        fun showMissingInfoDialog()
        fun navigateToDetailsScreen()
        fun navigateToBeliefExperimentsLandingPage()
        /**
         * This passes the saved experiment back; the details presenter's
         * onBeliefExperimentModified stores such a copy and redraws.
         */
        fun navigateToDetailsScreenWithStateModified(experiment: SavedBeliefExperiment)

        fun setupSaveBtn()
        fun showErrorSavingDialog()

        fun setupDeleteBtn()
        fun showConfirmDeleteDialog()
        fun showErrorDeletingDialog()

        fun showProgress()
        fun hideProgress()

        fun setNotificationsOnReminderText()
        fun setNotificationsOffReminderText()
        /**
         * These switch the form between its completed and not-completed layouts.
         */
        fun setStateCompleted()

        fun setStateNotCompleted()
    }

    interface Presenter: BasePresenter {
        fun onResultChanged(result: BeliefExperimentResult)

        fun onDatePickerClicked()
        /**
         * The date arrives as three separate ints rather than as a date object.
         */
        fun onDateSelected(year: Int, month: Int, dayOfMonth: Int)

        fun onWhatHappenedTextChanged(whatHappened: String)
        fun onWorryTextChanged(worry: String)
        fun onPredictionTextChanged(prediction: String)
        fun onReflectTextChanged(reflection: String)

        fun onCancelBtnClicked()
        /**
         * These two callbacks receive the confirmations from the discard and delete dialogs
         * declared on the view.
         */
        fun onDiscardConfirmed()

        fun onSaveBtnClicked()

        fun onDeleteBtnClicked()
        fun onDeleteConfirmed()
    }
}
