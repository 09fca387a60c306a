/*
 * Declares the detail screen's split: the view wires the back button, renders further-reading
 * items and goes back, while the presenter handles the back tap.
 */
package com.beldetor.MindShift.screens.main.learn.details

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.LearnMoreItem

interface LearnDetailsContract {

    interface View : BaseView<Presenter> {

        fun setupBackBtn()

        fun setupList(items: List<LearnMoreItem>)

        fun navigateToPreviousScreen()
    }

    interface Presenter : BasePresenter {

        fun onBackBtnClicked()
    }
}
