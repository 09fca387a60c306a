/*
 * Declares both sides of the login screen: the view exposes setup hooks, field errors, button
 * state, navigation and the last email and password it holds, while the presenter receives the
 * text streams and button taps.
 */
package com.beldetor.MindShift.screens.login

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import io.reactivex.Observable

interface LoginContract {
    /**
     * The presenter calls the setup methods from subscribe, so each one may run more than once.
     */
    interface View : BaseView<Presenter> {
        fun setupEmailObservable()
        fun setupPasswordObservable()
        fun setupLoginBtn()
        fun setupForgotPasswordBtn()
        fun setupBackBtn()
        fun showInvalidEmailError()
        fun clearEmailError()
        fun showInvalidCredentialsError()
        fun enableLoginBtn()
        fun disableLoginBtn()
        fun navigateToHomeScreen()
        fun navigateToForgotPasswordScreen()
        fun navigateToPreviousScreen()
        /**
         * Written by the presenter from the text streams and read when the login button is tapped.
         */
        var email: String?
        var password: String?
    }

    interface Presenter : BasePresenter {
        fun onEmailObservableReady(emailObservable: Observable<String>)
        fun onPasswordObservableReady(passwordObservable: Observable<String>)
        fun onLoginBtnClicked()
        fun onForgotPasswordBtnClicked()
        fun onBackBtnClicked()
    }
}
