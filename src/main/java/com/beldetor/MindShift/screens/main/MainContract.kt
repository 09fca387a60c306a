/*
 * Defines the two-way contract between the main screen and its presenter. The presenter drives the
 * View through these methods: adding the tab screens, switching between them, setting up the
 * relief button and dialog, and opening the relief destinations. The View passes each tab tap and
 * relief-dialog button tap to the matching Presenter callback.
 */
package com.beldetor.MindShift.screens.main

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.QuickReliefCardType

class MainContract {

	interface View : BaseView<Presenter> {
		fun setUpBottomNavigation(hasVisitedCommunityTab: Boolean)

		fun displayOnboarding()

		fun displayMainContent()

		/**
		 * In MainPresenter.subscribe, Home is the only screen added with show set to true; the
		 * other four are added with false.
		 */
		fun addHome(show: Boolean)

		fun addCommunityRegistration(show: Boolean)

		fun addCommunityHome(show: Boolean)

		fun addGoals(show: Boolean)

		fun addShare(show: Boolean)

		fun showHome()

		fun showCommunityRegistration()

		fun showCommunityHome()

		fun showGoals()

		fun showShare()

		fun setupReliefFab()

		fun setupQuickReliefDialog()

		fun showQuickReliefDialog()

		fun navigateToQuickReliefCards(cardType: QuickReliefCardType)

        fun navigateToAudioPlayer()

		fun navigateToTakeAStep()

		fun navigateToEmergencyHelp()

        fun showCarouselLeavingDialog(tabName: String)
    }

	interface Presenter : BasePresenter {

		fun shouldDisplayOnboarding(): Boolean

		fun onHomeClicked()

		fun onCommunityClicked()

		fun onReliefClicked()

		fun onGoalsClicked()

		fun onShareClicked()

		fun onTakeABreathBtnClicked()

		fun onEmergencyHelpBtnClicked()

		fun onGroundYourselfBtnClicked()

		fun onShiftYourThinkingBtnClicked()

		fun onTakeAStepBtnClicked()

        fun onCarouselBackBtnClicked(tabName: String)
    }

}
