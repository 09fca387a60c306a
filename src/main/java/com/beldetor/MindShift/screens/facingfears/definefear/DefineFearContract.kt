/*
 * Covers a single screen. The view wires up its inputs, toggles the next button, shows dialogs and
 * moves on to the next screen, while the presenter receives each click and every change to the
 * fear text.
 */
package com.beldetor.MindShift.screens.facingfears.definefear

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.Fear

/**
 * The step before the ladder: the user names the fear, which is then handed to the ladder screen.
 */
interface DefineFearContract {
    interface View : BaseView<Presenter> {
        fun setupBackBtn()
        fun setupHelpBtn()
        fun setupLearnMoreBtn()
        fun setupFearInput()
        fun setupNextBtn()
        fun enableNextBtn()
        fun disableNextBtn()
        fun showExamples(examples: List<Fear>)
        fun showLearnMoreDialog()
        fun navigateToPreviousScreen()
        fun navigateToCreateLadderScreen(fear: Fear)
    }

    interface Presenter : BasePresenter {
        fun onBackBtnClicked()
        fun onHelpBtnClicked()
        fun onLearnMoreBtnClicked()
        fun onFearTextChanged(text: String)
        fun onNextBtnClicked()
    }
}
