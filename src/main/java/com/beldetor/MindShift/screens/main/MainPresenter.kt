/*
 * Drives the main screen. On subscribe it adds the five tab screens, passing true only for Home,
 * and sets up the bottom navigation with the stored visited-community flag. It then prepares the
 * relief button and dialog. Most callbacks forward straight to one View method. The Community tab
 * also marks the visited flag in SharedPrefs and picks community home or registration from an
 * asynchronous profile lookup. That subscription is held in the View's disposables.
 */
package com.beldetor.MindShift.screens.main

import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.QuickReliefCardType
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.CommunityProfile.CommunityProfileRepository
import com.beldetor.MindShift.data.repos.SharedPrefs

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class MainPresenter(private val view: MainContract.View,
					private val analyticsRepository: AnalyticsRepository,
					private val networkUtil: NetworkUtil,
					private val communityProfileRepo: CommunityProfileRepository,
					private val sharedPrefs: SharedPrefs
) : MainContract.Presenter {

	init {
		// Construction alone wires the pair: the presenter assigns itself to the view, so the view
		// must exist before subscribe is called on it.
		view.presenter = this
	}

	override fun subscribe() {
		with(view) {
			addHome(true)
			addCommunityRegistration(false)
			addCommunityHome(false)
			addGoals(false)
			addShare(false)
			// The flag holds whatever an earlier Community tap stored, since onCommunityClicked is
			// the only place here that sets it to true.
			setUpBottomNavigation(getVisitedCommunityTabFlag())
			setupReliefFab()
			setupQuickReliefDialog()
		}
	}

	/**
	 * Onboarding shows until hasFinishedOnboarding becomes true; a fresh install with the flag
	 * false returns true here.
	 */
	override fun shouldDisplayOnboarding(): Boolean = !sharedPrefs.hasFinishedOnboarding

	override fun onHomeClicked() {
		view.showHome()
	}

	override fun onCommunityClicked() {
		// The flag is set before the lookup starts, so a tap counts as a visit even if the lookup
		// fails. subscribeOn runs the network check and profile fetch on the io scheduler, and
		// observeOn delivers results to the view on the main thread.
		updateVisitedCommunityTabFlag()

		// A missing profile (or no network) ends in an error, which leads to registration
		networkUtil
			.checkNetworkState()
			.flatMap { communityProfileRepo.getCommunityProfile() }
			.flatMap { Observable.just(it) }
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeOn(Schedulers.io())
			.subscribeBy(
				onError = { view.showCommunityRegistration() },
				onNext = { view.showCommunityHome() }
			)
			.addTo(view.disposables)
	}

	override fun onReliefClicked() {
		// The analytics event is recorded before the dialog opens, on every tap.
		analyticsRepository.quickReliefClicked()
		view.showQuickReliefDialog()
	}

	override fun onGoalsClicked() {
		view.showGoals()
	}

	override fun onShareClicked() {
		view.showShare()
	}

	override fun onTakeABreathBtnClicked() {
		view.navigateToAudioPlayer()
	}

	override fun onGroundYourselfBtnClicked() {
		view.navigateToQuickReliefCards(QuickReliefCardType.GROUND_YOURSELF)
	}

	override fun onShiftYourThinkingBtnClicked() {
		view.navigateToQuickReliefCards(QuickReliefCardType.SHIFT_YOUR_THINKING)
	}

	override fun onTakeAStepBtnClicked() {
		view.navigateToTakeAStep()
	}

	override fun onEmergencyHelpBtnClicked() {
		view.navigateToEmergencyHelp()
	}

	override fun onCarouselBackBtnClicked(tabName: String) {
		view.showCarouselLeavingDialog(tabName)
	}

	/**
	 * Nothing is released here; the community lookup is tied to view.disposables rather than to
	 * this presenter.
	 */
	override fun unsubscribe() {
	}

	private fun getVisitedCommunityTabFlag() = sharedPrefs.hasVisitedCommunity

	private fun updateVisitedCommunityTabFlag() {
		sharedPrefs.hasVisitedCommunity = true
	}

}
