/*
 * Drives the new challenge screen with RxJava: categories load from the repository on the io
 * scheduler and arrive on the main thread, while choosing a challenge checks the network, saves
 * it, then navigates or shows an error. Every subscription goes into the view's
 * CompositeDisposable, so unsubscribe drops any pending load or save.
 */
package com.beldetor.MindShift.screens.comfortzone.newchallenge

import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneCategory
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneChallenge
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.ComfortZoneRepo.ComfortZoneChallengeRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class NewComfortZoneChallengePresenter(private val view: NewComfortZoneChallengeContract.View,
                                       private val comfortZoneRepo: ComfortZoneChallengeRepository,
                                       private val networkUtil: NetworkUtil,
                                       private val analyticsRepository: AnalyticsRepository): NewComfortZoneChallengeContract.Presenter {

    /**
     * Building the presenter wires it into the view and logs that the flow started, once per
     * activity creation.
     */
    init {
        view.presenter = this
        analyticsRepository.comfortZoneChallengeStarted()
    }

    override fun onStart() {
        getCategories()
        view.setupChallengeList()
    }

    override fun subscribe() {
        view.hideProgress()
        view.setupBackBtn()
        view.setupHelpBtn()
        view.setupGenerateBtn()
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }

    override fun onHelpBtnClicked() {
        analyticsRepository.comfortZoneInfoClicked()
        view.showHelp()
    }

    override fun onCategoryClicked(category: ComfortZoneCategory) {
        // Each category change resets the carousel to a placeholder built from the category's
        // default text and stores its challenges for the next generate.
        view.setInitialCard(ComfortZoneChallenge.getInitialCard(category.defaultCardText))
        view.setChallengeCards(category.challenges)
        view.currentCategory = category
    }

    override fun onGenerateBtnClicked() {
        analyticsRepository.comfortZoneChallengeGenerateClicked()
        view.selectRandomChallengeCard()
    }

    override fun onChallengeSelected(challenge: ComfortZoneChallenge) {
        setCurrentChallenge(challenge)
    }

    fun getCategories() {
        view.showProgress()

        // Each emitted list rebuilds the category picker; an error only hides the progress,
        // leaving no picker and categoriesLoaded false.
        comfortZoneRepo.getCategoriesWithCompletedState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = { categories ->
                            view.hideProgress()
                            view.setupCategoryPicker(categories)
                        },
                        onError = {
                            view.hideProgress()
                        }
                ).addTo(view.disposables)
    }

    fun setCurrentChallenge(challenge: ComfortZoneChallenge) {
        view.showProgress()

        // The save is chained on the network check's emission, so an error from the check skips
        // it. The 500 ms delay runs on the main thread with delayError true, so a failure waits
        // just as long and both callbacks run on the main thread, where they touch the view.
        networkUtil.checkNetworkState()
                .flatMapCompletable {  comfortZoneRepo.setCurrentChallenge(challenge) }
                .delay(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread(), true)
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onComplete = {
                            analyticsRepository.comfortZoneChallengeAccepted(view.currentCategory)
                            view.navigateToPreviousScreenWithStateModified()
                            view.hideProgress()
                        },
                        onError = {
                            view.showErrorDialog()
                            view.unselectChallenge()
                            view.hideProgress()
                        }
                )
                .addTo(view.disposables)
    }
}
