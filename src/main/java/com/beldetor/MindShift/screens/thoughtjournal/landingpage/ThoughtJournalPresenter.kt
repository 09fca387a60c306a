/*
 * Presenter for the journal landing list: it sets up the view, loads saved entries and turns them
 * into date-headed rows. A load first runs the network check and then asks the repository for
 * entries on the io scheduler, and the result comes back on the main thread. The shouldRefresh
 * field decides whether subscribe reloads: create, modify and delete set it and clear the list,
 * and a shown non-empty result clears it. Paging goes through loadMore, and every subscription is
 * added to view.disposables, which unsubscribe clears.
 */
package com.beldetor.MindShift.screens.thoughtjournal.landingpage

import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.SavedThoughtJournalEntry
import com.beldetor.MindShift.data.models.local.ThoughtJournalListItem
import com.beldetor.MindShift.data.repos.ThoughtJournalRepo.ThoughtJournalDataSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class ThoughtJournalPresenter(
    private val view: ThoughtJournalContract.View,
    private val journalEntryRepo: ThoughtJournalDataSource,
    private val networkUtil: NetworkUtil
) : ThoughtJournalContract.Presenter
{
    init {
        view.presenter = this
    }

    // Starts true so the first subscribe loads. It is cleared only in showJournalEntries, so if a
    // load returns nothing or fails, the next subscribe loads again.
    private var shouldRefresh: Boolean = true

    override fun onStart() {
        view.setupJournalEntryList()
    }

    override fun subscribe() {
        view.setupAddBtns()
        view.setupBackBtn()
        view.setScrollListener()

        // When the flag is clear, the rows already on screen are kept instead of fetched again.
        if (shouldRefresh) {
            getJournalEntries(true)
        }
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }

    override fun onAddBtnClicked() {
        if (networkUtil.isNetworkAvailable()) {
            view.navigateToCreateJournalEntryScreen()
        } else {
            view.showNoNetworkError()
        }
    }

    override fun onThoughtJournalEntryClicked(journalEntry: SavedThoughtJournalEntry) {
        view.navigateToDetailScreen(journalEntry)
    }

    override fun onThoughtJournalEntryCreated(journalEntry: SavedThoughtJournalEntry) {
        shouldRefresh = true
        view.clearOriginalList()
        view.navigateToDetailScreen(journalEntry)
    }

    override fun onThoughtJournalEntryModified() {
        shouldRefresh = true
        view.clearOriginalList()
    }

    override fun onThoughtJournalEntryDeleted() {
        shouldRefresh = true
        view.clearOriginalList()
    }

    override fun loadMore() {
        getJournalEntries(false)
    }

    // The parameter shadows the field. True marks a first-page load with the full progress
    // indicator, false marks a next-page load, and the value is passed on to the repository.
    fun getJournalEntries(shouldRefresh: Boolean) {
        if (shouldRefresh) {
            view.showProgress()
        } else {
            view.showLoadingMore()
        }

        // An error from either the network check or the repository reaches handleError instead of
        // onNext.
        networkUtil
            .checkNetworkState()
            .flatMap { journalEntryRepo.getThoughtJournalEntries(shouldRefresh) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { handleError(error = it) },
                onNext = { entries ->
                    checkIfEndReached(entries.size)
                    setDisplayState(entries)
                }
            )
            .addTo(view.disposables)
    }

    // After picking the message, it reuses the empty-result path so that both loading indicators
    // are hidden.
    fun handleError(error: Throwable) {
        view.showDebugToast(error)
        if (error is NoNetworkException) {
            view.showNoNetworkError()
        } else {
            view.showGenericError()
        }

        setDisplayState(emptyList())
    }

    // An empty batch shows the empty state only when the list holds no rows. For example, an empty
    // page from loadMore under 20 existing rows only hides the indicators.
    fun setDisplayState(entries: List<SavedThoughtJournalEntry>) {
        if (entries.isNotEmpty()) {
            view.setNormalState()
            showJournalEntries(entries)
        } else if (entries.isEmpty() && view.getListCount() == 0) {
            view.setEmptyState()
        }

        view.hideProgress()
        view.hideLoadingMore()
    }

    // groupBy keeps keys in first-seen order and entries in their original order. Dates A, A, B
    // become Header A, two A rows, Header B and one B row. Grouping covers only this batch.
    fun showJournalEntries(entries: List<SavedThoughtJournalEntry>) {
        val listItems: MutableList<ThoughtJournalListItem> = mutableListOf()

        val groupedEntries = entries.groupBy { journalEntry ->
            journalEntry.dateString
        }

        for (dateEntries in groupedEntries) {
            val entries = dateEntries.value
            // first() cannot fail, because groupBy never produces an empty group.
            val date = entries.first().dateString

            listItems.add(ThoughtJournalListItem.HeaderItem(date))
            listItems.addAll(entries.map {
                ThoughtJournalListItem.SavedThoughtJournalItem(
                    savedThoughtJournalEntry = it
                )
            })
        }

        view.addJournalEntriesToList(listItems)
        this.shouldRefresh = false
    }

    // A short page ends paging. When the total is an exact multiple of the limit, the last page is
    // full, so one more fetch is needed, and it returns zero entries.
    fun checkIfEndReached(listSize: Int) {
        view.setEndReached(listSize < Constants.THOUGHT_JOURNAL_FETCH_LIMIT)
    }
}
