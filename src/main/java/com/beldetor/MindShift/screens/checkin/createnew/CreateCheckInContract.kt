/*
 * Defines the two-way contract for the screen that creates a new check-in or edits a saved one.
 * The view forwards user actions to Presenter methods. The presenter drives the view back through
 * the View setup, list, loading, dialog and navigation calls. The same screen serves both kinds of
 * check-in, and the presenter picks which buttons to set up from the check-in's type. The View
 * holds the check-in being edited as shared mutable state that the presenter writes into.
 */
package com.beldetor.MindShift.screens.checkin.createnew

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.CheckIn
import com.beldetor.MindShift.data.models.local.SavedCheckIn

interface CreateCheckInContract {
    // All user triggered interactions
    interface Presenter: BasePresenter {

        /**
         * Receives every offered symptom paired with its checked state, not only the checked ones.
         */
        fun onSymptomsChanged(symptoms: ArrayList<Pair<String,Boolean>>)
        fun onCommentsChanged(comments: String)
        fun onAnxietyLevelChanged(value: Int)
        fun onHelpBtnClicked()
        fun onAddSymptomsBtnClicked()
        fun onRemoveSymptomBtnClicked(symptom: String)

        // Back & Close & Discard & Delete & Save
        fun onBackBtnClicked()
        fun onCloseBtnClicked()
        fun onDeleteBtnClicked()
        fun onDeleteConfirmed(checkIn: SavedCheckIn)
        fun onSaveBtnClicked()
        fun onDiscardBtnClicked()

        // Final confirmation actions
        fun onSubmitBtnClicked()
        fun onViewSummaryBtnClicked(needsHelp: Boolean)
        fun onViewQuickReliefBtnClicked()

        // Navigation
        fun onDoneBtnClicked()
    }

    // UI interactions
    interface View: BaseView<Presenter> {

        /**
         * The check-in being edited, which the presenter changes in place; submit expects a
         * DraftCheckIn and save expects a SavedCheckIn.
         */
        var checkIn: CheckIn

        /**
         * The full list of selectable symptom names, used to build the symptoms dialog.
         */
        val symptoms: Array<String>


        fun setStatusBarColor(resId: Int)
        fun setBackgroundGradient(resId: Int)
        fun setMoodText(resId: Int)
        fun setupAnxietyLevelRv(anxietyLevel: Int)
        fun setupSymptomsRv(symptoms: List<String>)
        fun setupComments(comments: String?)
        fun setupAddSymptomsBtn()

        fun setupCloseBtn()
        fun setupSaveBtn()
        fun setupDeleteBtn()

        fun setupBackBtn()
        fun setupHelpBtn()
        fun setupSubmitBtn()

        fun removeSymptomFromList(symptom: String)
        fun replaceSymptomsList(symptoms: ArrayList<String>)

        fun showLoadingLayout()
        fun hideLoadingLayout()
        fun enableButtons()
        fun disableButtons()

        // Dialogs & Navigation
        fun navigateToHomeScreen(showQuickRelief: Boolean = false)
        fun navigateToSummaryScreen(needsHelp: Boolean)
        /**
         * checkInDeleted is passed as true only after a delete has completed.
         */
        fun navigateToCheckInDetailsScreen(checkIn: SavedCheckIn?, checkInDeleted: Boolean = false)
        fun navigateToCheckInDetailsScreen()
        fun showSuccessDialog(needsHelp: Boolean)
        fun showHelp()
        fun showSymptomsDialog(symptoms: ArrayList<Pair<String,Boolean>>)
        fun showDeleteDialog()
        fun showDiscardDialog()
        fun showErrorDeletingDialog()
        fun showErrorSavingDialog()

    }
}
