/*
 * Loads data for the community screen and reacts to the user's standing. On subscribe it chains
 * four calls, each started only from the previous one's success callback: read the profile id,
 * fetch that profile's post activities, clear the stored ones, store the new list, then build
 * pager and tabs. A failure at any step only hides the progress bar, leaving the tabs unbuilt.
 * Role checks and guideline fetches run on their own, tied to the same view disposables.
 */
package com.beldetor.MindShift.screens.community

import android.util.Log
import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.db.entity.PostActivityEntity
import com.beldetor.MindShift.data.repos.CommunityProfile.CommunityProfileRepository
import com.beldetor.MindShift.data.repos.GuidelinesCommunityRepo.GuidelinesRepository
import com.beldetor.MindShift.data.repos.PostActivityRepo.PostActivityRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class CommunityPresenter (
    private val view: CommunityContract.View,
    private val networkUtil: NetworkUtil,
    private val guidelinesRepository: GuidelinesRepository,
    private val postActivityRepository: PostActivityRepository,
    private val communityProfileRepo: CommunityProfileRepository
): BasePresenter, CommunityContract.Presenter {

    init {
        // Registers itself on the view, so the view's presenter is set as soon as this object is
        // constructed.
        view.presenter = this
    }

    override fun checkUserRole() {
        // A null profile or any role label other than "BANNED_USER" leaves the screen unchanged;
        // only a banned user triggers the reason lookup.
        networkUtil.callService(view.disposables, {
            communityProfileRepo.getCommunityProfile()
        }, { profile ->
            if (profile != null && profile.role.label == "BANNED_USER")
                getBanReason()
        }, {
            Log.e("Community", "Unable to check user role")
        })
    }

    private fun getBanReason() {
        networkUtil.callService(view.disposables, {
            communityProfileRepo.getBanReason()
        }, { reason ->
            view.displayBannedUserDialog(reason)
        }, {
            // A failed reason lookup still shows the ban dialog, just with an empty reason.
            view.displayBannedUserDialog("")
        })
    }

    override fun fetchGuidelines() {
        view.showProgress()
        // The guidelines request starts only after the network check emits; subscribeOn moves that
        // work to the io scheduler regardless of its place in the chain, and results arrive on the
        // main thread.
        networkUtil.checkNetworkState().flatMap {
            guidelinesRepository.getGuideline()
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeBy(
            onError = {
                view.hideProgress()
            },
            onNext = {
                view.hideProgress()
                view.displayGuidelines(it.body)
            }
        ).addTo(view.disposables)
    }

    override fun subscribe() {
        fetchMyPostActivity()
    }

    private fun fetchMyPostActivity() {
        view.showProgress()
        networkUtil.callService(view.disposables, {
            postActivityRepository.fetchProfileId()
        }, {
            fetchPostActivity(it)
        }, {
            view.hideProgress()
        })
    }

    private fun fetchPostActivity(profileId: String) {
        networkUtil.callService(view.disposables, {
            postActivityRepository.fetchPostActivities(profileId)
        }, { postActivities ->
            clearOldActivities(postActivities)
        }, {
            view.hideProgress()
        })
    }

    private fun clearOldActivities(postActivities: List<PostActivityEntity>) {
        networkUtil.callService(view.disposables, {
            // Clearing finishes before storing starts, so the new list is written only after the
            // old rows are removed.
            postActivityRepository.clearOldActivities()
        }, {
            storePostActivities(postActivities)
        }, {
            view.hideProgress()
        })
    }

    private fun storePostActivities(postActivities: List<PostActivityEntity>) {
        networkUtil.callService(view.disposables, {
            postActivityRepository.storePostActivities(postActivities)
        }, {
            view.setupViewPager()
            view.setupTabs()
            view.hideProgress()
        }, {
            view.hideProgress()
        })
    }

    override fun unsubscribe() {
        // clear cancels current requests but keeps the container usable for a later subscribe.
        view.disposables.clear()
    }
}
