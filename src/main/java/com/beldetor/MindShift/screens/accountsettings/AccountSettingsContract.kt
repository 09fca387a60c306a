/*
 * Declares the two sides of the account settings screen: a View that sets up fields and buttons,
 * shows dialogs and messages and navigates, and a Presenter that receives the screen's user
 * events. Several actions are split across both sides: a button-click event on the Presenter, a
 * matching confirmation dialog on the View, then a separate confirmed event back on the Presenter.
 * Editable fields report their changes through the Presenter's on...Changed calls.
 */
package com.beldetor.MindShift.screens.accountsettings

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.Country
import com.beldetor.MindShift.data.models.local.LocationLink
import com.beldetor.MindShift.data.models.local.Province
import java.util.ArrayList

interface AccountSettingsContract {

    interface View : BaseView<Presenter> {
        fun showUnableToSaveErrorMessage()
        /**
         * Edit state is exposed both as this flag and through setStateEditable and
         * setStateNotEditable; the interface itself does not tie the two together.
         */
        var isEditMode: Boolean
        var name: String?
        fun setupName()
        fun setupNotificationSwitch(enabled: Boolean)
        fun setupBirthDateSpinner(years: List<Int>)
        /**
         * Unlike name, country and province, dob is a non-null String, so an implementation must
         * always return a value.
         */
        var dob: String
        /**
         * Countries and provinces are typed as java.util.ArrayList rather than List, so callers
         * must pass that concrete type, while birth years accept any List.
         */
        fun setupCountrySpinner(countries: ArrayList<Country>)
        var country: String?
        /**
         * Province has two input paths, a spinner and a free-text field, each with its own setup
         * and enable call. province holds a String in either case.
         */
        fun setupProvinceSpinner(provinces: ArrayList<Province>)
        fun enableProvinceSpinner()
        var province: String?
        fun setupProvinceTextInput()
        fun enableProvinceTextInput()
        fun hideLocationLinks()
        fun showLocationLinks()
        var links: ArrayList<LocationLink>
        /**
         * Unlike links, this takes a single nullable String, so implementations must accept
         * null.
         */
        fun setLocationLinks(links: String?)
        fun setupEditBtn()
        fun setStateEditable()
        fun setStateNotEditable()
        fun setupUsername(email: String)
        fun setupSignOutBtn()
        fun showConfirmSignOutDialog()
        fun setupDeleteAccountBtn()
        fun showDeleteAccountConfirmationDialog()
        fun setupPrivacyPolicyBtn()
        fun setupTosBtn()
        fun setupHelpBtn()
        fun setupAboutBtn()
        fun setupRateBtn()
        fun navigateToPlayStore()
        fun setupShareBtn()
        fun showShareDialog()
        fun navigateToHelpScreen()
        fun navigateToAboutScreen()
        fun navigateToTosScreen()
        fun navigateToPrivacyPolicyScreen()
        fun setupResetPasswordBtn()
        fun showResetPwConfirmationDialog()
        fun showResetPwSuccessMessage()
        fun navigateToPreviousScreen()
        fun setupAccountDetails()
        fun setupBackBtn()
        fun showUserDeletedSuccessfullyMessage()
        fun navigateToLaunchScreen()
        fun showMissingFieldsErrorMessage()
    }

    /**
     * Every event here returns nothing and takes at most one argument.
     */
    interface Presenter : BasePresenter {
        fun onEditBtnClicked()
        fun onResetPasswordBtnClicked()
        fun onBackBtnClicked()
        fun onSignOutBtnClicked()
        fun onSignOutConfirmed()
        fun onDeleteAccountBtnClicked()
        fun onDeleteAccountConfirmed()
        fun onResetPwConfirmed()
        /**
         * Country and province changes arrive as name Strings, not as the Country or Province
         * objects the View's spinners were set up with.
         */
        fun onCountryChanged(countryName: String)
        fun onProvinceChanged(provinceName: String)
        fun onTosBtnClicked()
        fun onPrivacyPolicyBtnClicked()
        fun onHelpBtnClicked()
        fun onAboutBtnClicked()
        fun onRateBtnClicked()
        fun onShareBtnClicked()
        /**
         * Carries the new switch state, the same Boolean that setupNotificationSwitch takes as
         * enabled.
         */
        fun onNotificationSwitchChanged(shouldShowNotifcations: Boolean)
        fun onNameChanged(name: String)
        /**
         * Dates cross the contract as Strings, as in dob.
         */
        fun onBirthDateChanged(date: String)
        /**
         * The link arrives as a plain URL String, not as a LocationLink.
         */
        fun onLinkClicked(url: String)
        fun onDiscardChangesClicked()
    }
}
