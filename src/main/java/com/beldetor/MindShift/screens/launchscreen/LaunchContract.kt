/*
 * Declares the launch screen's view, which shows two buttons and navigates, and its presenter,
 * which receives the two button clicks.
 */
package com.beldetor.MindShift.screens.launchscreen

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView

interface LaunchContract {

    interface View : BaseView<Presenter> {
        fun setupLoginBtn()
        fun setupCreateAccountBtn()
        fun navigateToHomeScreen()
        fun navigateToRegistrationScreen()
        fun navigateToLoginScreen()
    }

    interface Presenter : BasePresenter {
        fun onLoginBtnClicked()
        fun onCreateAccountBtnClicked()
    }

}
