/*
 * Declares the policy screen's view and presenter: the presenter decides whether to call showTOS
 * or showPrivacyPolicy, and its only input callback is the back click.
 */
package com.beldetor.MindShift.screens.accountsettings.policies

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.Policy

interface PolicyContract {

    interface View : BaseView<Presenter> {

        // region Methods

        fun setupToolbar(policy: Policy)

        fun showTOS()

        fun showPrivacyPolicy()

        fun navigateToPreviousScreen()

        // endregion Methods

    }


    interface Presenter : BasePresenter {

        // region Callbacks

        fun onBackBtnClicked()

        // endregion Callbacks

    }

}
