/*
 * Defines both sides of the thinking-trap selection screen. The view draws the picked row and the
 * grid, records the activity result and closes. The presenter reacts to trap taps and to the save
 * and cancel buttons.
 */
package com.beldetor.MindShift.screens.thoughtjournal.thinkingtrapselection

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.ThinkingTrap

interface ThinkingTrapSelectionContract {

    interface View : BaseView<Presenter> {
        fun setPickedTrapList(traps: ArrayList<ThinkingTrap>)
        fun setupTrapGrid(traps: List<Pair<ThinkingTrap, Boolean>>)
        fun updateTrapInGrid(trapAndSelectedState: Pair<ThinkingTrap, Boolean>)
        fun setupSaveBtn()
        fun setupCancelBtn()
        fun setActivityResultTrapsModified(thinkingTraps: ArrayList<ThinkingTrap>)
        fun setActivityResultCanceled()
        fun navigateToPreviousScreen()
    }

    interface Presenter : BasePresenter {
        /**
         * The Boolean is the selected state the tapped trap should take.
         */
        fun onTrapClicked(trapAndSelectedState: Pair<ThinkingTrap, Boolean>)
        fun onSaveBtnClicked()
        fun onCancelBtnClicked()
    }
}
