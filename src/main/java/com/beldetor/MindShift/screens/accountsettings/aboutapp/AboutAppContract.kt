/*
 * Declares the two sides of the About screen: the View does all UI work, and the Presenter adds
 * the logo and back clicks to subscribe/unsubscribe from BasePresenter.
 */
package com.beldetor.MindShift.screens.accountsettings.aboutapp

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView

interface AboutAppContract {

    interface View : BaseView<Presenter> {

        // region Methods

        fun setupToolbar()

        fun setupText()

        fun setupAnxietyLogoBtn()

        fun showAnxietyWebsite()

        fun navigateToPreviousScreen()

        // endregion Methods

    }


    interface Presenter : BasePresenter {

        // region Callbacks

        fun onAnxietyLogoClicked()

        fun onBackBtnClicked()

        // endregion Callbacks

    }

}
