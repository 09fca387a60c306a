package com.beldetor.MindShift.screens.accountsettings.policies

import com.beldetor.MindShift.data.models.local.Policy

class PolicyPresenter(
        private val view: PolicyContract.View,
        private val policy: Policy
) : PolicyContract.Presenter {

    // region Initialization

    init {
        // Constructing the presenter wires it into the view's lateinit property.
        view.presenter = this
    }

    // endregion Initialization


    // region Lifecycle callbacks

    override fun subscribe() {
        view.setupToolbar(policy)

        when(policy) {
            Policy.TOS -> view.showTOS()
            Policy.PRIVACY -> view.showPrivacyPolicy()
        }
    }

    /**
     * No subscriptions are made here, so nothing is released on stop.
     */
    override fun unsubscribe() { }

    // endregion Lifecycle callbacks


    // region User Input callbacks

    override fun onBackBtnClicked() { view.navigateToPreviousScreen() }

    // endregion User Input callbacks

}
