/*
 * Loads the community guidelines for the share screen. Constructing the presenter registers it as
 * the view's presenter. fetchGuidelines shows progress, checks network state, then requests the
 * guideline on the io scheduler and delivers results on the main thread. Both outcomes hide
 * progress. Every subscription goes into view.disposables, which unsubscribe clears.
 */
package com.beldetor.MindShift.screens.createposts.sharesomething

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.repos.GuidelinesCommunityRepo.GuidelinesRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class ShareSomethingPresenter(
    private val view: ShareSomethingContract.View,
    private val networkUtil: NetworkUtil,
    private val guidelinesRepository: GuidelinesRepository
) : BasePresenter, ShareSomethingContract.Presenter {
    init {
        view.presenter = this
    }

    override fun fetchGuidelines() {
        view.showProgress()

        // The guideline request runs only after checkNetworkState emits, once per emitted value.
        val observable = networkUtil.checkNetworkState()
            .flatMap {
                guidelinesRepository.getGuideline()
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
        // Any error in the chain, including one from the network check, only hides the progress
        // indicator and shows nothing else.
        observable.subscribeBy(
            onError = {
                view.hideProgress()
            },
            onNext = { communityGuidelineDetails ->
                view.hideProgress()
                view.displayGuidelines(communityGuidelineDetails.body)
            }
        ).addTo(view.disposables)

    }

    override fun subscribe() {
        // no-op
    }

    override fun unsubscribe() {
        // Clearing disposes current subscriptions but keeps the container usable, so a later
        // fetchGuidelines can add to it again.
        view.disposables.clear()
    }
}
