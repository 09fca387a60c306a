/*
 * Defines the calls between the fear ladder screen and its presenter. The view reports lifecycle
 * events and button clicks to the presenter, and the presenter drives setup, progress, the build
 * button, dialogs and navigation through the view.
 */
package com.beldetor.MindShift.screens.facingfears.createladder

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.Fear
import com.beldetor.MindShift.data.repos.SharedPrefs

interface CreateFearLadderContract {
    interface Presenter : BasePresenter {
        fun onStart()
        fun onBuildBtnClicked()
        fun onBackBtnClicked()
        fun onHelpBtnClicked()
        fun onStepChanged(fear: Fear)
        fun onCompletionDialogClosed()
    }

    interface View : BaseView<Presenter> {
        /**
         * The view owns the fear being edited; the presenter reads it and updates its ladder in
         * place.
         */
        var fear: Fear

        fun setupBackBtn()
        fun setupHelpBtn()
        fun setupBuildBtn()
        fun setupFearLadder()

        fun showProgress()
        fun hideProgress()

        fun disableBuildBtn()
        fun enableBuildBtn()

        fun showHelpDialog(sharedPrefs: SharedPrefs, showSkipBtn: Boolean)
        fun showCompletionDialog(sharedPrefs: SharedPrefs)
        fun showFormattingErrorDialog()

        fun navigateToPreviousScreen()
        fun navigateToFacingFearLandingPageWithStateCreated()
    }
}
