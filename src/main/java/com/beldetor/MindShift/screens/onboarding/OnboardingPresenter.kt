/*
 * Drives onboarding navigation. It supplies three title and body resource pairs, moves the pager
 * forward one page on each next tap, and on the last page records completion in shared preferences
 * before asking the view to open the main screen.
 */
package com.beldetor.MindShift.screens.onboarding

import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.repos.SharedPrefs

class OnboardingPresenter(
    private val view: OnboardingContract.View,
    private val sharedPrefs: SharedPrefs
): OnboardingContract.Presenter {
    init{
        view.presenter = this
    }

    override fun getOnboardingContent(): List<kotlin.Pair<Int, Int>> {
        return listOf(
            R.string.onboarging_page_1_title to R.string.onboarging_page_1_body,
            R.string.onboarging_page_2_title to R.string.onboarging_page_2_body,
            R.string.onboarging_page_3_title to R.string.onboarging_page_3_body
        )
    }

    override fun onTapNext(currentTab: Int) {
        // With three pages, index 2 is the last: taps on pages 0 and 1 move to pages 1 and 2, and
        // a tap on page 2 finishes onboarding.
        if (isLastTab(currentTab)) {
            updatePreferences()
            view.navigateToMainActivity()
        } else {
            view.navigateToTab(currentTab + 1)
        }
    }

    private fun isLastTab(currentTab:Int) = currentTab == getOnboardingContent().size - 1

    override fun updatePreferences() {
        sharedPrefs.hasFinishedOnboarding = true
    }

    override fun subscribe() {
        view.setupViews()
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }
}
