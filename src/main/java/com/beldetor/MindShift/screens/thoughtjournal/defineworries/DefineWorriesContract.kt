package com.beldetor.MindShift.screens.thoughtjournal.defineworries

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView

/**
 * Contract for the first step of a new journal entry, where the user writes down the worry.
 */
interface DefineWorriesContract {
    interface View : BaseView<Presenter> {
        fun setupWorryInput(worry: String)
        fun setupNextBtn()
        fun enableNextBtn()
        fun disableNextBtn()
        fun updateWorry(worry: String)
        fun showHelpDialog()
        fun navigateToThinkingTrap()
    }

    interface Presenter : BasePresenter {
        fun onHelpBtnClicked()
        fun onNextBtnClicked()
        fun onWorryChanged(text: String)
    }
}
