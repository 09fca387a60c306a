/*
 * Pairs the help screen's presenter and view. The presenter handles back presses, and the view
 * exposes one setup call for each contact line plus back navigation.
 */
package com.beldetor.MindShift.screens.quickrelief.help

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView

interface HelpContract {
    interface Presenter : BasePresenter {
        fun onBackBtnClicked()
    }

    interface View : BaseView<Presenter> {
        fun setupBackBtn()
        fun setupCanadianCrisisLine()
        fun setupCanadianSuicideHotline()
        fun setupUsCrisisLine()
        fun setupUsSuicideLine()
        fun navigateToPreviousScreen()
    }
}
