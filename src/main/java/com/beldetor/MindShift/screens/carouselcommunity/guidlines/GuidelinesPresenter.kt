/*
 * Drives the guidelines screen. Subscribing sets up the view's dots and listeners, then fetches
 * the guidelines; on arrival it renders them and turns on end-of-text detection. Registration
 * builds a community profile for the current user with the given nickname, saves it and tells the
 * view to move on. Both network chains check connectivity first, work on the io scheduler, deliver
 * on the main thread and add their subscription to the view's disposables, which unsubscribe
 * clears. Failures hide progress and go through handleError.
 */
package com.beldetor.MindShift.screens.carouselcommunity.guidlines

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.CommunityProfile
import com.beldetor.MindShift.data.models.local.CommunityRole
import com.beldetor.MindShift.data.repos.CommunityProfile.CommunityProfileRepository
import com.beldetor.MindShift.data.repos.GuidelinesCommunityRepo.GuidelinesRepository
import com.beldetor.MindShift.data.repos.UserRepo.UserRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.Date

class GuidelinesPresenter (private val view: GuidelinesContract.View,
                           private val networkUtil: NetworkUtil,
                           private val guidelinesRepository: GuidelinesRepository,
                           private val userRepository: UserRepository,
                           internal val communityProfileRepo :CommunityProfileRepository
                            ) : BasePresenter, GuidelinesContract.Presenter
{
    init {
        // This assignment is what satisfies the fragment's lateinit presenter, so the presenter
        // must be built before the fragment's view is created.
        view.presenter = this
    }

    override fun subscribe() {
        view.addDots()
        view.setJoinBtnListener()
        view.setAgreeCheckboxListener()
        getGuidelines()
    }

    override fun unsubscribe() {
        // clear disposes pending requests but leaves the container usable for the next subscribe.
        view.disposables.clear()
    }

    fun getGuidelines()
    {
        view.showProgress()
        // The fetch starts only after the network check emits. An error from the check skips it
        // and goes to onError.
        networkUtil.checkNetworkState()
            .flatMap{ guidelinesRepository.getGuideline()     }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { guidelines ->
                    view.hideProgress()
                    view.loadGuidelines(guidelines)
                    view.setGuidelinesScrollViewListener()
                },
                onError = {throwable ->
                    view.hideProgress()
                    handleError(throwable)
                }
            ).addTo(view.disposables)
    }

    override fun registerUser(nickname: String) {
        view.showProgress()
        // Read on the calling thread before any network work.
        val currentUser = userRepository.getUserDetails()

        if(currentUser != null)
        {
            networkUtil.checkNetworkState()
            .flatMap {
                // New profile stamped with the current time, zero reports, no last report time and
                // the "USER" role.
                val community = CommunityProfile(
                    nickname = nickname,
                    _createdAt = Date(),
                    lastReportTime = 0,
                    reportsCount = 0,
                    role = CommunityRole("USER"),
                    user = currentUser)

                communityProfileRepo.saveCommunityProfile(community)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                        view.hideProgress()
                        view.goToCommunity()
                    },
                onError = {throwable ->
                        view.hideProgress()
                        handleError(throwable)
                    }
                ).addTo(view.disposables)
        }
        else
        {
            // Without a current user no request is made. The progress is hidden and a generic
            // error is shown.
            view.hideProgress()
            view.showGenericError()
        }
    }

    fun handleError(error: Throwable)
    {
        // The debug toast is shown for every error, before the specific message.
        view.showDebugToast(error)

        when(error) {
            is NoNetworkException -> {
                view.showNoNetworkError()
            }

            else -> {
                view.showGenericError()
            }
        }
    }
}
