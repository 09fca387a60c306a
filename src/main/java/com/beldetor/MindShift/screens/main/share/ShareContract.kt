/*
 * Pairs the share tab's view and presenter: the presenter asks the view to wire both buttons and
 * the text, and button clicks flow back to the presenter.
 */
package com.beldetor.MindShift.screens.main.share

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView

interface ShareContract {

    interface View : BaseView<Presenter> {
        fun setupShareProgressBtn()
        fun setupShareAppBtn()
        fun setupContentText()
        fun navigateToShareProgressScreen()
        fun shareApp()
    }

    interface Presenter : BasePresenter {
        fun onShareProgressBtnClicked()
        fun onShareAppBtnClicked()
    }
}
