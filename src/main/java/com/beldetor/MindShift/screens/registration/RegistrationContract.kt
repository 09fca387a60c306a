/*
 * Defines the two-sided contract for the registration screen. The View offers widget setup,
 * show/hide toggles, field errors, dialogs, navigation and a `user` object that holds the form
 * state. The Presenter receives the email and password text streams and each discrete UI event.
 * The presenter configures the view through the setup calls, and the view reports edits back
 * through the on… callbacks.
 */
package com.beldetor.MindShift.screens.registration

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.Country
import com.beldetor.MindShift.data.models.local.Province
import com.beldetor.MindShift.data.models.local.UserRegistration
import io.reactivex.Observable

interface RegistrationContract {

    interface View : BaseView<Presenter> {
        fun navigateToLaunchScreen()

        fun setupEmailObservable()

        fun setupPasswordObservable()

        fun setupConfirmPasswordObservable()

        fun setupName()

        fun setupCountrySpinner(countries: ArrayList<Country>)

        fun showProvinceTextInput()

        fun hideProvinceTextInput()

        fun showProvinceSpinner()

        fun hideProvinceSpinner()

        fun setupProvinceTextInput()

        fun setupBirthDateSpinner(years: List<Int>)

        fun setupProvinceSpinner(provinces: ArrayList<Province>)

        fun setupEmailContactCheckBox()

        fun setupTosText()

        fun clearPasswordError()

        fun clearConfirmPasswordError()

        fun clearEmailError()

        fun showInvalidEmailError()

        fun showEmailAlreadyTakenError()

        fun showPasswordMismatchError()

        fun showPasswordLengthError()

        fun enableNextBtn()

        fun disableNextBtn()

        fun showSuccessDialog()

        fun navigateToHomeScreen()

        fun setupNextBtn()

        fun showTOS()

        fun showPrivacyPolicy()

        fun navigateToPreviousScreen()

        fun setupBackBtn()

        fun showLoading()

        fun hideLoading()

        /**
         * The presenter writes every edit into this object and reads isValid() from it, so the
         * view must keep returning the same instance or earlier edits are lost.
         */
        val user: UserRegistration

        fun showErrorDialog()
    }

    interface Presenter : BasePresenter {
        /**
         * The presenter debounces and subscribes to this stream, so it should emit the raw field
         * text on every change.
         */
        fun onEmailObservableReady(emailObservable: Observable<String>)

        fun onPasswordObservableReady(passwordObservable: Observable<String>)

        fun onConfirmPasswordObservableReady(passwordObservable: Observable<String>)

        fun onNameChanged(name: String)

        /**
         * Stored as the user's birth year, so the value is expected to be one of the years passed
         * to setupBirthDateSpinner.
         */
        fun onBirthDateChanged(date: String)

        /**
         * The presenter looks the name up among the countries given to setupCountrySpinner and
         * throws if none matches.
         */
        fun onCountryChanged(countryName: String)

        fun onProvinceChanged(provinceName: String)

        fun onEmailContactCheckBoxChanged(allowEmailContact: Boolean)

        fun onTosLinkClicked()

        fun onPrivacyPolicyLinkClicked()

        fun onSuccessDialogClosed()

        fun onRegisterLaterBtnClicked()

        fun onNextBtnClicked()

        /**
         * Repeats the whole Next flow, availability check included.
         */
        fun onRetryBtnClicked()

        fun onTryLaterBtnClicked()

        fun onBackBtnClicked()
    }
}
