/*
 * Edits a saved journal entry. It keeps working values for the worry, thinking traps and balanced
 * thought, replaces them as the view reports edits, and re-checks the save button after each
 * change. Saving copies them onto the entry and sends it to the repository on the io scheduler,
 * with progress shown until the result arrives on the main thread. Deleting asks the view for
 * confirmation first, then runs the same way. Both requests are added to view.disposables, which
 * unsubscribe clears, so a request still running when the view stops is disposed and its result
 * never reaches the view.
 */
package com.beldetor.MindShift.screens.thoughtjournal.editjournalentry

import com.beldetor.MindShift.data.models.local.SavedThoughtJournalEntry
import com.beldetor.MindShift.data.models.local.ThinkingTrap
import com.beldetor.MindShift.data.repos.ThoughtJournalRepo.ThoughtJournalDataSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * Edits go into the presenter's copies first; the entry itself changes only when it is saved. The
 * copies outlive the view's resubscribe after the trap selection screen returns.
 */
class EditThoughtJournalEntryPresenter(
    private val view: EditThoughtJournalEntryContract.View,
    private val journalEntry: SavedThoughtJournalEntry,
    private val thoughtJournalRepo: ThoughtJournalDataSource
) : EditThoughtJournalEntryContract.Presenter {

    private var worry = journalEntry.worry
    /**
     * ArrayList(...) makes a new list, so changes here do not touch the entry's own list before
     * saving.
     */
    private var thinkingTraps = ArrayList(journalEntry.thinkingTraps)
    private var balancedThought = journalEntry.balancedThought

    init {
        view.presenter = this
    }

    override fun subscribe() {
        view.setupSaveBtn()
        view.setupCancelBtn()
        view.setupDeleteBtn()
        view.setupEditThinkingTrapBtn()
        // Views are filled from the working values, not from the entry, so edits made before a
        // resubscribe appear again.
        view.setupWorryEditText(worry)
        view.setThinkingTraps(thinkingTraps)
        view.setupBalancedThoughtEditText(balancedThought)
        // Runs on every subscribe, so the view starts each time without the progress indicator.
        view.hideProgress()
        setSaveBtnState()
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onSaveBtnClicked() {
        // Fields are copied onto the entry before the request, so the repository receives the
        // edited values.
        journalEntry.worry = worry
        // Assigns this presenter's list object itself; onThinkingTrapsChanged later replaces the
        // field with a new list rather than changing this one.
        journalEntry.thinkingTraps = thinkingTraps
        journalEntry.balancedThought = balancedThought
        view.showProgress()
        // Work runs on the io scheduler, and results come back on the main thread, so the view is
        // touched only there. On success the updated entry is handed back to the previous screen.
        thoughtJournalRepo.updateThoughtJournalEntry(journalEntry)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    view.hideProgress()
                    view.showDebugToast(it)
                    view.showErrorUpdating()
                },
                onNext = {
                    view.hideProgress()
                    view.navigateToPreviousScreenWithStateModified(it)
                }
            ).addTo(view.disposables)
    }

    override fun onCancelBtnClicked() {
        view.navigateToPreviousScreenWithStateCancelled()
    }

    override fun onWorryChanged(worry: String) {
        this.worry = worry
        setSaveBtnState()
    }

    override fun onEditThinkingTrapBtnClicked() {
        // Passes a copy, so the selection screen cannot change this presenter's list.
        view.showThinkingTrapSelectionScreen(ArrayList(thinkingTraps))
    }

    override fun onThinkingTrapsChanged(thinkingTraps: List<ThinkingTrap>) {
        // Stored as a new ArrayList, so the caller's list is not kept.
        this.thinkingTraps = ArrayList(thinkingTraps)
        view.setThinkingTraps(thinkingTraps)
        setSaveBtnState()
    }

    override fun onBalanceThoughtChanged(balancedThought: String) {
        this.balancedThought = balancedThought
        setSaveBtnState()
    }

    override fun onDeleteBtnClicked() {
        view.showDeleteJournalEntryConfirmationDialog()
    }

    override fun onDeleteConfirmed() {
        view.showProgress()
        // On success the previous screen is told the entry was deleted. On error the progress is
        // hidden and an error is shown, and this screen stays open.
        thoughtJournalRepo.deleteThoughtJournalEntry(journalEntry)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    view.hideProgress()
                    view.showDebugToast(it)
                    view.showErrorDeleting()
                },
                onNext = {
                    view.hideProgress()
                    view.navigateToPreviousScreenWithStateDeleted()
                }
            ).addTo(view.disposables)
    }

    /**
     * Like the new-entry flow: a worry, one to three traps and a balanced thought are required.
     */
    fun setSaveBtnState() {
        // Example: worry "fear", no traps and balanced thought "ok" disables save, because the
        // trap list is empty.
        if (worry.isBlank() || thinkingTraps.isEmpty() || balancedThought.isBlank()) view.disableSaveBtn()
        else view.enableSaveBtn()
    }
}
