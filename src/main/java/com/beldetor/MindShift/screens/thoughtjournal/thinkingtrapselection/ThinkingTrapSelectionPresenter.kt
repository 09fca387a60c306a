/*
 * Lets the user pick thinking traps for a journal entry, editing in place the picked list passed
 * in by the caller. subscribe wires both buttons, then loads every trap from the repository on the
 * io scheduler and hands the result to the main thread, where setupLists builds the grid. Grid
 * clicks go through onTrapClicked to add or remove, each of which changes the list and then
 * refreshes both the picked list and that single grid cell. Save returns the list as the activity
 * result, and cancel returns a canceled result.
 */
package com.beldetor.MindShift.screens.thoughtjournal.thinkingtrapselection

import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.data.models.local.ThinkingTrap
import com.beldetor.MindShift.data.repos.ThinkingTrapRepo.ThinkingTrapDataSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class ThinkingTrapSelectionPresenter(private val view: ThinkingTrapSelectionContract.View, private val thinkingTraps: ArrayList<ThinkingTrap>, private val trapRepo: ThinkingTrapDataSource) : ThinkingTrapSelectionContract.Presenter {
    init {
        view.presenter = this
    }

    override fun subscribe() {
        view.setupCancelBtn()
        view.setupSaveBtn()
        getThinkingTraps()
    }

    override fun unsubscribe() {
        // Clearing disposes any pending repository load, so setupLists cannot run on the view
        // after unsubscribe.
        view.disposables.clear()
    }

    override fun onSaveBtnClicked() {
        // Hands back the same list instance that the add and remove calls changed.
        view.setActivityResultTrapsModified(thinkingTraps)
        view.navigateToPreviousScreen()
    }

    override fun onCancelBtnClicked() {
        view.setActivityResultCanceled()
        view.navigateToPreviousScreen()
    }

    override fun onTrapClicked(trapAndSelectedState: Pair<ThinkingTrap, Boolean>) {
        if (trapAndSelectedState.second) onTrapAdded(trapAndSelectedState.first)
        else onTrapRemoved(trapAndSelectedState.first)
    }

    fun getThinkingTraps() {
        trapRepo.getThinkingTraps()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { },
                        onNext = { setupLists(it) }
                )
                .addTo(view.disposables)
    }

    fun setupLists(traps: ArrayList<ThinkingTrap>) {
        view.setPickedTrapList(thinkingTraps)
        // Membership uses equals, so if the repository returns A, B and C while B is picked, the
        // grid becomes (A,false), (B,true), (C,false).
        val trapGrid = traps.map { Pair(it, thinkingTraps.contains(it)) }
        view.setupTrapGrid(trapGrid)
    }

    /**
     * The && chain short-circuits, so add runs only after the limit and duplicate checks pass, and
     * the view refreshes only then.
     */
    fun onTrapAdded(trap: ThinkingTrap) {
        // Prevent adding more than 3 cognitive distortions to a journal
        if (thinkingTraps.size < Constants.MAX_THINKING_TRAPS && !thinkingTraps.contains(trap) && thinkingTraps.add(trap)) {
            view.setPickedTrapList(thinkingTraps)
            view.updateTrapInGrid(Pair(trap, true))
        }
    }

    /**
     * Clicking a trap that is not picked leaves the list and the view unchanged.
     */
    fun onTrapRemoved(trap: ThinkingTrap) {
        if (!thinkingTraps.contains(trap)) return
        if (thinkingTraps.remove(trap)) {
            view.setPickedTrapList(thinkingTraps)
            view.updateTrapInGrid(Pair(trap, false))
        }
    }
}
