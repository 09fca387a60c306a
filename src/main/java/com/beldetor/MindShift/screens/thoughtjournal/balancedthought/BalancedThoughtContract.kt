/*
 * Defines the view/presenter pair for the balanced-thought step. The presenter takes help, submit
 * and text-change events, and drives the view's inputs, trap icons, example cards, submit-button
 * state and final hand-off.
 */
package com.beldetor.MindShift.screens.thoughtjournal.balancedthought

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.BalancedThoughtCard
import com.beldetor.MindShift.data.models.local.ThinkingTrap

interface BalancedThoughtContract {
    interface View : BaseView<Presenter> {
        fun disableSubmitBtn()
        fun enableSubmitBtn()
        fun saveThoughtJournalEntry()
        fun setPickedTrapList(traps: ArrayList<ThinkingTrap>)
        fun setupExampleCards(examples: List<BalancedThoughtCard>)
        fun setupBalancedThoughtInput(balancedThought: String)
        fun setupSubmitBtn()
        fun setWorryText(worry: String)
        fun showHelpDialog()
    }

    interface Presenter : BasePresenter {
        fun onHelpBtnClicked()
        fun onSubmitBtnClicked()
        /**
         * Receives the whole current input text, which the presenter stores as the draft's
         * balanced thought.
         */
        fun onBalancedThoughtChanged(text: String)
    }
}
