/*
 * Defines the contract for a three-page new journal entry flow: the view exposes its current page
 * and the draft entry, and the presenter takes back, discard and step-completion events and
 * answers by asking the view to show a step, a dialog or a destination.
 */
package com.beldetor.MindShift.screens.thoughtjournal.newjournalentry

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.common.views.Page
import com.beldetor.MindShift.data.models.local.DraftThoughtJournalEntry
import com.beldetor.MindShift.data.models.local.SavedThoughtJournalEntry

interface NewThoughtJournalEntryContract {
    interface View: BaseView<Presenter>{
        val page: Page
        /**
         * Mutable so the view can keep the draft being edited; the presenter reads it when saving.
         */
        var journalEntry: DraftThoughtJournalEntry

        fun navigateToDetailView(journalEntry: SavedThoughtJournalEntry)
        fun showErrorSavingDialog()
        fun navigateToThoughtJournalLandingPage()
        fun showDefineWorries()
        fun showThinkingTrap()
        fun showBalanceThought()

        fun showProgress()
        fun hideProgress()
        fun showDiscardConfirmationDialog()
    }
    interface Presenter: BasePresenter {
        fun onBackBtnClicked()
        fun onDiscardConfirmed()
        fun onDefineWorriesCompleted()
        fun onThinkingTrapCompleted()
        fun onBalancedThoughtCompleted()
    }
}
