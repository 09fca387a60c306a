/*
 * Runs the thinking-trap step of a draft journal entry. subscribe shows the worry and loads every
 * trap into a picked row and a selectable grid. Taps add traps to, or remove them from, the
 * entry's own thinkingTraps list, and each view refresh is built from that list. The next button
 * is enabled only while the list is non-empty. unsubscribe stops the load by clearing the view's
 * disposables.
 */
package com.beldetor.MindShift.screens.thoughtjournal.thinkingtrap

import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.data.models.local.DraftThoughtJournalEntry
import com.beldetor.MindShift.data.models.local.ThinkingTrap
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.SharedPrefs
import com.beldetor.MindShift.data.repos.ThinkingTrapRepo.ThinkingTrapDataSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class ThinkingTrapPresenter(
    private val view: ThinkingTrapContract.View,
    private val journalEntry: DraftThoughtJournalEntry,
    private val trapRepo: ThinkingTrapDataSource,
    private val sharedPrefs: SharedPrefs,
    private val analyticsRepository: AnalyticsRepository
) : ThinkingTrapContract.Presenter {

    /**
     * Stops the launch help dialog from showing again if the repository emits more than once or
     * subscribe runs again on this presenter.
     */
    private var firstLoad = true

    init {
        view.presenter = this
    }

    override fun subscribe() {
        view.setupNextBtn()
        view.setWorryText(journalEntry.worry)

        getThinkingTraps()
        setNextBtnState()
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onTrapClicked(trapAndSelectedState: Pair<ThinkingTrap, Boolean>) =
            if (trapAndSelectedState.second) {
                onTrapAdded(trapAndSelectedState.first)
            } else {
                onTrapRemoved(trapAndSelectedState.first)
            }

    fun onTrapAdded(trap: ThinkingTrap) {
        // Caps the picks at MAX_THINKING_TRAPS and rejects duplicates, so a tap past the cap
        // leaves both the list and the grid unchanged.
        if (journalEntry.thinkingTraps.size < Constants.MAX_THINKING_TRAPS && !journalEntry.thinkingTraps.contains(trap)) {
            if (journalEntry.thinkingTraps.add(trap)) {
                view.setPickedTrapList(journalEntry.thinkingTraps)
                view.updateTrapInGrid(Pair(trap, true))
                setNextBtnState()
            }
        }
    }

    fun onTrapRemoved(trap: ThinkingTrap) {
        // Removing a trap that is not in the list does nothing, so the views are not refreshed.
        if (!journalEntry.thinkingTraps.contains(trap)) return

        if (journalEntry.thinkingTraps.remove(trap)) {
            view.setPickedTrapList(journalEntry.thinkingTraps)
            view.updateTrapInGrid(Pair(trap, false))
            setNextBtnState()
        }
    }

    override fun onHelpBtnClicked() {
        analyticsRepository.thoughtJournalThinkingTrapsInfo()
        // Unlike the launch dialog, this one is shown with false and uses the traps last loaded
        // into the view.
        view.showHelpDialog(sharedPrefs, false, view.thinkingTraps)
    }

    override fun onNextBtnClicked() {
        view.navigateToBalanceThought()
    }

    fun setNextBtnState() {
        if (journalEntry.thinkingTraps.isNotEmpty()) view.enableNextBtn()
        else view.disableNextBtn()
    }

    fun getThinkingTraps() {
        trapRepo.getThinkingTraps()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        // Errors are ignored
                        onError = { },
                        onNext = {
                            view.thinkingTraps = it
                            setupLists(it)
                            if(sharedPrefs.showThinkingTrapHelpOnLaunch && firstLoad) {
                                firstLoad = false
                                view.showHelpDialog(sharedPrefs, true, it)
                            }
                        }
                )
                .addTo(view.disposables)
    }

    fun setupLists(traps: ArrayList<ThinkingTrap>) {
        view.setPickedTrapList(journalEntry.thinkingTraps)
        // For traps A, B and C with only B picked, this gives (A,false), (B,true), (C,false).
        val list = traps.map { Pair(it, journalEntry.thinkingTraps.contains(it)) }
        view.setupTrapGrid(list)
    }
}
