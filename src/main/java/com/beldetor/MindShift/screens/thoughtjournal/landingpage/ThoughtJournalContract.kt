/*
 * Declares the view and presenter for the journal list screen. The view side groups into setup
 * calls, navigation targets and display state, including the item count and the endReached flag
 * that paging consults. The presenter side receives lifecycle, click and result callbacks, plus
 * loadMore for the next page.
 */
package com.beldetor.MindShift.screens.thoughtjournal.landingpage

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.SavedThoughtJournalEntry
import com.beldetor.MindShift.data.models.local.ThoughtJournalListItem

/**
 * Contract for the journal list. Entries arrive in pages of ten, grouped under date headers, and
 * each page is appended to what is already shown.
 */
interface ThoughtJournalContract {
    interface View : BaseView<Presenter> {
        fun setupJournalEntryList()
        fun setupAddBtns()
        fun setupBackBtn()
        fun setScrollListener()

        fun navigateToPreviousScreen()
        fun navigateToCreateJournalEntryScreen()
        fun navigateToDetailScreen(journalEntry: SavedThoughtJournalEntry)

        /**
         * Empties the items already shown.
         */
        fun clearOriginalList()
        fun showProgress()
        fun hideProgress()
        fun showLoadingMore()
        fun hideLoadingMore()
        fun setNormalState()
        fun setEmptyState()
        /**
         * Lets the presenter read how many items the list already holds.
         */
        fun getListCount(): Int
        fun addJournalEntriesToList(entries: List<ThoughtJournalListItem>)
        /**
         * In ThoughtJournalActivity, a true value stops scroll-driven loadMore calls.
         */
        fun setEndReached(endReached: Boolean)
    }

    interface Presenter : BasePresenter {
        /**
         * ThoughtJournalActivity calls this from its onStart, before subscribe.
         */
        fun onStart()
        fun onBackBtnClicked()
        fun onAddBtnClicked()
        fun onThoughtJournalEntryClicked(journalEntry: SavedThoughtJournalEntry)
        fun onThoughtJournalEntryCreated(journalEntry: SavedThoughtJournalEntry)
        /**
         * These two carry no entry, unlike onThoughtJournalEntryCreated.
         */
        fun onThoughtJournalEntryModified()
        fun onThoughtJournalEntryDeleted()
        fun loadMore()
    }
}
