/*
 * Declares the onboarding view and presenter roles: pages are title and body string resource id
 * pairs, and the presenter decides where each next tap leads.
 */
package com.beldetor.MindShift.screens.onboarding

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView

class OnboardingContract {
    interface View : BaseView<Presenter> {
        fun setupViews()
        fun navigateToTab(position: Int)
        fun navigateToMainActivity()
    }

    interface Presenter : BasePresenter {
        fun getOnboardingContent(): List<kotlin.Pair<Int,Int>>
        fun onTapNext(currentTab: Int)
        fun updatePreferences()
    }
}
