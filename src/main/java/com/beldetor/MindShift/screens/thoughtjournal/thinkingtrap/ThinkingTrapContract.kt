/*
 * Defines the contract for the thinking trap step: the view shows the worry, the picked traps and
 * a grid of traps with their selected state, and the presenter gets help, next and trap-click
 * events.
 */
package com.beldetor.MindShift.screens.thoughtjournal.thinkingtrap

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.ThinkingTrap
import com.beldetor.MindShift.data.repos.SharedPrefs
import kotlin.Pair

interface ThinkingTrapContract {
    interface View: BaseView<Presenter> {
        var thinkingTraps: List<ThinkingTrap>

        fun setWorryText(worry: String)
        fun setPickedTrapList(traps: ArrayList<ThinkingTrap>)
        /**
         * Each pair holds a trap and whether it shows as selected.
         */
        fun setupTrapGrid(traps: List<Pair<ThinkingTrap, Boolean>>)
        fun updateTrapInGrid(trapAndSelectedState: Pair<ThinkingTrap, Boolean>)
        fun showHelpDialog(sharedPrefs: SharedPrefs, showSkipBtn: Boolean, thinkingTraps: List<ThinkingTrap>)

        fun setupNextBtn()
        fun enableNextBtn()
        fun disableNextBtn()
        fun navigateToBalanceThought()
    }
    interface Presenter: BasePresenter {
        fun onHelpBtnClicked()
        fun onNextBtnClicked()
        /**
         * Gets the clicked trap together with the state the grid reported for it.
         */
        fun onTrapClicked(trapAndSelectedState: Pair<ThinkingTrap, Boolean>)
    }
}
