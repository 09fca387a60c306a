/*
 * Defines the two sides of the take-a-step screen. The View exposes setup, dialog and navigation
 * actions. The Presenter exposes the user-event callbacks that the View forwards to it.
 */
package com.beldetor.MindShift.screens.quickrelief.takeastep

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.TakeAStepItem

interface TakeAStepContract {
    /**
     * The View must call these setup methods before the related clicks reach the presenter.
     */
    interface View: BaseView<Presenter> {
        fun setupBackBtn()
        fun setupBottomBanner()
        fun setupList(list: List<TakeAStepItem>)
        fun showStepDialog(item: TakeAStepItem)
        fun navigateToPreviousScreen()
        fun navigateToTakingAction()
    }

    interface Presenter: BasePresenter {
        fun onTakeAStepItemClicked(item: TakeAStepItem)
        fun onBottomBannerClicked()
        fun onBackBtnClicked()
    }
}
