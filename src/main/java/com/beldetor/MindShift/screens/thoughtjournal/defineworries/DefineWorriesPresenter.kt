/*
 * Drives the worry step of a journal entry. On each subscribe it wires the next button, fills the
 * input from the draft entry's worry, and sets the button state from that text. Each later edit is
 * passed to the view and re-checks the button. The next button is enabled only while the worry has
 * at least one non-whitespace character.
 */
package com.beldetor.MindShift.screens.thoughtjournal.defineworries

import com.beldetor.MindShift.data.models.local.DraftThoughtJournalEntry
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository

class DefineWorriesPresenter(
    private val view: DefineWorriesContract.View,
    private val journalEntry: DraftThoughtJournalEntry,
    private val analyticsRepo: AnalyticsRepository
) : DefineWorriesContract.Presenter {

    init {
        // Registers itself on the view, so the view has its presenter as soon as this constructor
        // returns.
        view.presenter = this
    }

    override fun subscribe() {
        view.setupNextBtn()
        view.setupWorryInput(journalEntry.worry)
        // Uses the stored draft text, since filling the input does not report a change that would
        // set the button.
        setNextBtnState(journalEntry.worry)
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onHelpBtnClicked() {
        analyticsRepo.thoughtJournalDefineInfo()
        view.showHelpDialog()
    }

    override fun onNextBtnClicked() {
        view.navigateToThinkingTrap()
    }

    override fun onWorryChanged(text: String) {
        // The host activity writes the text into the draft shared by all three steps.
        view.updateWorry(text)
        setNextBtnState(text)
    }

    fun setNextBtnState(worry: String) {
        // Example: "  " disables the button, " a" enables it.
        if (worry.isBlank()) view.disableNextBtn() else view.enableNextBtn()
    }
}
