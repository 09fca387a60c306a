/*
 * Hosts the list of saved journal entries. It builds its presenter in onCreate, calls
 * presenter.onStart in onStart and subscribe on each resume, and unsubscribes in onStop. The
 * presenter tells it what to show: progress, the empty or normal state, and new pages of items. In
 * return it forwards clicks, scroll-driven loading and the outcome of the create and edit screens
 * to the presenter. Both of those screens are opened for a result under one request code, and
 * onActivityResult sorts their outcome by result code.
 */
package com.beldetor.MindShift.screens.thoughtjournal.landingpage

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.adapters.SavedThoughtJournalEntryAdapter
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.addPaginationListener
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.models.local.SavedThoughtJournalEntry
import com.beldetor.MindShift.data.models.local.ThoughtJournalListItem
import com.beldetor.MindShift.screens.thoughtjournal.editjournalentry.EditThoughtJournalEntryActivity
import com.beldetor.MindShift.screens.thoughtjournal.newjournalentry.NewThoughtJournalEntryActivity
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_thought_journal.*

class ThoughtJournalActivity : BaseActivity(), ThoughtJournalContract.View {

    override lateinit var presenter: ThoughtJournalContract.Presenter
    override val disposables = CompositeDisposable()
    override var screenName = "ThoughtJournal"

    // Set by the presenter through setEndReached; while it is true, scrolling no longer calls
    // loadMore.
    private var endReached = false

    // Created on first use. The click lambda reads presenter only when an item is clicked, by
    // which time onCreate has assigned it.
    private val entryAdapter by lazy {
        SavedThoughtJournalEntryAdapter { presenter.onThoughtJournalEntryClicked(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_thought_journal)
        presenter = ThoughtJournalPresenter(
            this,
            Injector.provideThoughtJournalRepository(this),
            Injector.provideNetworkUtil(this)
        )
    }

    override fun onStart() {
        super.onStart()
        // Android calls onStart before onResume, so presenter.onStart always runs before
        // subscribe.
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are ignored.
        if (requestCode != Constants.REQUEST_THOUGHT_JOURNAL_STATUS) return
        when (resultCode) {
            // The created entry is passed on only when the extra is present; if data or the extra
            // is missing, nothing is called.
            Constants.RESULT_THOUGHT_JOURNAL_ENTRY_CREATED -> data?.getParcelableExtra<SavedThoughtJournalEntry>(Constants.EXTRA_JOURNAL_ENTRY)
                ?.let { presenter.onThoughtJournalEntryCreated(it) }
            // Modified and deleted results pass no entry to the presenter.
            Constants.RESULT_THOUGHT_JOURNAL_MODIFIED -> presenter.onThoughtJournalEntryModified()
            Constants.RESULT_THOUGHT_JOURNAL_DELETED -> presenter.onThoughtJournalEntryDeleted()
        }
    }

    override fun setupJournalEntryList() {
        entryList.layoutManager = LinearLayoutManager(this)
        entryList.adapter = entryAdapter
    }

    override fun setupAddBtns() {
        addBtn.setOnClickListener { presenter.onAddBtnClicked() }
        // The toolbar add button and the empty-state add button lead to the same handler.
        emptyAddBtn.setOnClickListener { presenter.onAddBtnClicked() }
    }

    override fun setupBackBtn() {
        backBtn.setOnClickListener { presenter.onBackBtnClicked() }
    }

    override fun setScrollListener() {
        // subscribe runs on every resume, so the earlier listener is dropped first.
        entryList.clearOnScrollListeners()
        // The fetch limit is passed to the pagination helper, and its callback asks for more only
        // while endReached is false.
        entryList.addPaginationListener(Constants.THOUGHT_JOURNAL_FETCH_LIMIT) { if (!endReached) presenter.loadMore() }
    }

    override fun navigateToPreviousScreen() {
        onBackPressed()
    }

    override fun navigateToCreateJournalEntryScreen() {
        // Uses the same request code as the detail screen; onActivityResult tells the outcomes
        // apart by result code.
        startActivityForResult(Intent(this, NewThoughtJournalEntryActivity::class.java), Constants.REQUEST_THOUGHT_JOURNAL_STATUS)
    }

    override fun navigateToDetailScreen(journalEntry: SavedThoughtJournalEntry) {
        startActivityForResult(
            Intent(this, EditThoughtJournalEntryActivity::class.java).putExtra(Constants.EXTRA_JOURNAL_ENTRY, journalEntry),
            Constants.REQUEST_THOUGHT_JOURNAL_STATUS
        )
    }

    override fun clearOriginalList() = entryAdapter.clearList()

    override fun showProgress() = progressBar.show()

    override fun hideProgress() = progressBar.hide()

    override fun showLoadingMore() = loadingMoreBar.show()

    override fun hideLoadingMore() = loadingMoreBar.hide()

    override fun setNormalState() {
        emptyState.hide()
        entryList.show()
    }

    override fun setEmptyState() {
        entryList.hide()
        emptyState.show()
    }

    override fun getListCount(): Int = entryAdapter.itemCount

    override fun addJournalEntriesToList(entries: List<ThoughtJournalListItem>) = entryAdapter.addItems(entries)

    override fun setEndReached(endReached: Boolean) {
        this.endReached = endReached
    }
}
