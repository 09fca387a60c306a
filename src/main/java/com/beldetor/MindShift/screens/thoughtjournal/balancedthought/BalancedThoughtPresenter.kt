/*
 * Presenter for the balanced-thought step that reads from and writes to a shared draft journal
 * entry. subscribe pushes the draft's worry, picked traps, derived example cards and saved text
 * into the view. Text edits write back into the draft and re-check whether submit is enabled. Help
 * clicks log an analytics event before showing the dialog.
 */
package com.beldetor.MindShift.screens.thoughtjournal.balancedthought

import com.beldetor.MindShift.data.models.local.BalancedThoughtCard
import com.beldetor.MindShift.data.models.local.DraftThoughtJournalEntry
import com.beldetor.MindShift.data.models.local.ThinkingTrap
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository

class BalancedThoughtPresenter(
    private val view: BalancedThoughtContract.View,
    private val journalEntry: DraftThoughtJournalEntry,
    private val analyticsRepository: AnalyticsRepository
) : BalancedThoughtContract.Presenter {

    init {
        // Completes the contract wiring; the fragment's lateinit presenter is unusable until this
        // runs.
        view.presenter = this
    }

    override fun subscribe() {
        view.setupSubmitBtn()
        // Sets the initial enabled state from the saved text, so a blank restored draft starts
        // with submit disabled.
        setSubmitBtnState()
        view.setWorryText(journalEntry.worry)
        view.setPickedTrapList(journalEntry.thinkingTraps)
        showExampleCards(journalEntry.thinkingTraps)
        view.setupBalancedThoughtInput(journalEntry.balancedThought)
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onHelpBtnClicked() {
        analyticsRepository.thoughtJournalBalanceThoughtInfo()
        view.showHelpDialog()
    }

    override fun onSubmitBtnClicked() {
        view.saveThoughtJournalEntry()
    }

    override fun onBalancedThoughtChanged(text: String) {
        journalEntry.balancedThought = text
        setSubmitBtnState()
    }

    fun setSubmitBtnState() {
        // Whitespace-only text counts as blank: "  " disables submit, while "ok" enables it.
        if (journalEntry.balancedThought.isBlank())
            view.disableSubmitBtn()
        else
            view.enableSubmitBtn()
    }

    fun showExampleCards(thinkingTraps: ArrayList<ThinkingTrap>) {
        val exampleList = BalancedThoughtCard.fromThinkingTrapList(thinkingTraps)
        view.setupExampleCards(exampleList)
    }
}
