/*
 * Loads the user's community profile and the report reasons for the My Activity screen, and
 * handles nickname edits and profile deletion. Each call shows progress on the view and ends in a
 * view callback on success or failure. Every subscription goes into view.disposables, which
 * unsubscribe clears. subscribe starts the profile load, and the report-reasons call runs only
 * after a profile arrives.
 */
package com.beldetor.MindShift.screens.community.myactivity

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.CommunityProfile
import com.beldetor.MindShift.data.repos.AnnouncementCommunityRepo.AnnouncementRepository
import com.beldetor.MindShift.data.repos.CommunityProfile.CommunityProfileRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class CommunityMyActivityPresenter(
  private val view: CommunityMyActivityContract.View,
  private val communityProfileRepository: CommunityProfileRepository,
  private val announcementRepository: AnnouncementRepository,
  private val networkUtil: NetworkUtil
) : BasePresenter, CommunityMyActivityContract.Presenter {

  /**
   * The presenter hands itself to the view when it is built, so the view holds the reference it
   * uses to reach this presenter.
   */
  init {
    view.presenter = this
  }

  override fun fetchUserData() {
    view.showProgress()

    // The profile request starts only after the network check emits; the work is subscribed on the
    // io scheduler and its results are delivered on the main thread.
    val observable = networkUtil.checkNetworkState()
            .flatMap { communityProfileRepository.getCommunityProfile() }
            .flatMap { Observable.just(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    // On success the progress indicator stays visible, because fetchReportReasons hides it once
    // its own call finishes.
    observable.subscribeBy(
            onError = {
              view.hideProgress()
              view.showDebugToast(it)
            },
            onNext = {
              fetchReportReasons(it)
            }
    ).addTo(view.disposables)
  }

  private fun fetchReportReasons(communityProfile: CommunityProfile) {
    networkUtil.callService(
            view.disposables,
            announcementRepository::getReportReasons,
            { reportReasons ->
              view.hideProgress()
              view.showCommunityProfile(communityProfile, reportReasons)
            },
            {
              // We have to still let the user into the community when reason fetch fails
              // to be able to use the Community despite the report reason not having been populated
              view.hideProgress()
              view.showCommunityProfile(communityProfile, listOf())
            }
    )
  }

  override fun editNickname(profile: CommunityProfile, nickname: String) {
    val oldNickname = profile.nickname

    // Don't call the service if the new name is basically the same as beforehand
    if (profile.nickname.equals(nickname, ignoreCase = true)) {
      // A change in letter case only, such as "Sam" to "sam", counts as unchanged: nothing is
      // saved and the view gets the old nickname.
      view.onProfileUpdated(oldNickname)
      return
    }

    view.showProgress()

    // The shared profile object is changed before the save, so callers see the new name at once;
    // the error callback restores oldNickname if the save fails.
    profile.nickname = nickname
    networkUtil.callService(
            view.disposables,
            { communityProfileRepository.saveCommunityProfile(profile) },
            {
              view.hideProgress()
              view.onProfileUpdated(nickname)
            },
            {
              profile.nickname = oldNickname
              displayEditError(it)
            }
    )
  }

  override fun deleteProfile(profile: CommunityProfile) {
    view.showProgress()
    // Progress is hidden on both outcomes, and any failure is shown only as the generic error.
    networkUtil.callService(
            view.disposables,
            {
              communityProfileRepository.deleteProfile(profile)
            },
            {
              view.hideProgress()
              view.onProfileDeleted()
            },
            {
              view.hideProgress()
              view.showGenericError()
            }
    )
  }

  private fun displayEditError(error: Throwable) {
    view.hideProgress()
    // localizedMessage can be null for exceptions that carry no message, and that case falls back
    // to the generic error.
    val friendlyMessage = error.localizedMessage
    if (friendlyMessage != null) {
      view.onProfileEditError(friendlyMessage)
    } else {
      view.showGenericError()
    }
  }

  override fun subscribe() {
    fetchUserData()
  }

  /**
   * Clearing disposes pending calls, so their callbacks no longer reach the view; the container
   * can still be reused by a later subscribe.
   */
  override fun unsubscribe() {
    view.disposables.clear()
  }
}
