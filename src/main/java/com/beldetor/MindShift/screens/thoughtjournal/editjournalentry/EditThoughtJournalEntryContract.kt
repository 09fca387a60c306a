/*
 * Declares the contract between the edit journal entry screen and its presenter. View lists what
 * the presenter may drive: wiring the buttons and text fields with the entry's values, showing
 * traps and progress, enabling saving, showing error and confirmation dialogs and leaving the
 * screen with a result. Presenter lists the user events the view reports back, plus the subscribe
 * lifecycle inherited from BasePresenter.
 */
package com.beldetor.MindShift.screens.thoughtjournal.editjournalentry

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.SavedThoughtJournalEntry
import com.beldetor.MindShift.data.models.local.ThinkingTrap

interface EditThoughtJournalEntryContract {

    /**
     * Each setup method takes the entry's current value where one exists, so the view never reads
     * the entry itself.
     */
    interface View: BaseView<Presenter> {
        fun setupSaveBtn()
        fun setupCancelBtn()
        fun setupWorryEditText(worry: String)
        fun setThinkingTraps(thinkingTraps: List<ThinkingTrap>)
        fun setupEditThinkingTrapBtn()
        fun setupBalancedThoughtEditText(balancedThought: String)
        fun setupDeleteBtn()
        fun showProgress()
        fun hideProgress()
        fun enableSaveBtn()
        fun disableSaveBtn()
        fun showErrorUpdating()
        fun showErrorDeleting()
        fun showDeleteJournalEntryConfirmationDialog()
        fun navigateToPreviousScreenWithStateCancelled()
        fun navigateToPreviousScreenWithStateModified(journalEntry: SavedThoughtJournalEntry)
        fun navigateToPreviousScreenWithStateDeleted()
        fun showThinkingTrapSelectionScreen(thinkingTraps: ArrayList<ThinkingTrap>)
    }

    interface Presenter: BasePresenter {
        fun onSaveBtnClicked()
        fun onCancelBtnClicked()
        fun onWorryChanged(worry: String)
        fun onEditThinkingTrapBtnClicked()
        /**
         * Receives the traps chosen on the selection screen, replacing the list previously sent to
         * showThinkingTrapSelectionScreen.
         */
        fun onThinkingTrapsChanged(thinkingTraps: List<ThinkingTrap>)
        fun onBalanceThoughtChanged(balancedThought: String)
        fun onDeleteBtnClicked()
        /**
         * Called only after the user accepts the confirmation dialog, not directly from the delete
         * button.
         */
        fun onDeleteConfirmed()
    }
}
