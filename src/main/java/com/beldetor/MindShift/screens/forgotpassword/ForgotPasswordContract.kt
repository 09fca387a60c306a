/*
 * Defines the two sides of the forgot-password screen. The View exposes UI commands plus the
 * current email, and the Presenter receives text, submit and back events from it.
 */
package com.beldetor.MindShift.screens.forgotpassword

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import io.reactivex.Observable

interface ForgotPasswordContract {
    interface View: BaseView<Presenter> {
        fun setupEmailObservable()
        fun setupSubmitBtn()
        fun setupBackBtn()
        fun boldPreText()
        fun showEmailNotFoundError()
        fun clearEmailError()
        fun showInvalidEmailError()
        fun showSuccessMessage()
        fun enableSubmitBtn()
        fun disableSubmitBtn()
        fun navigateToPreviousScreen()
        /**
         * Written by the presenter on each debounced text change and read when submit is pressed.
         */
        var email: String?
    }

    interface Presenter: BasePresenter {
        fun onEmailObservableReady(emailObservable: Observable<String>)
        fun onSubmitBtnClicked()
        fun onBackBtnClicked()
    }
}
