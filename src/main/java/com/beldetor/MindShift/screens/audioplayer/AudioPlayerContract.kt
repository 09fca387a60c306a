/*
 * Declares the MVP contract for the audio player screen. The View exposes the current item, a
 * playedMajority flag that the presenter reads at finish, and commands for titles, banner,
 * buttons, player and navigation. The Presenter handles the two button clicks and the finishing
 * event.
 */
package com.beldetor.MindShift.screens.audioplayer

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.local.ChillZoneItem

interface AudioPlayerContract {


    interface View : BaseView<AudioPlayerContract.Presenter> {

        var item: ChillZoneItem

        var playedMajority: Boolean

        fun setChillZoneTitle()
        fun setTrackTitle(title: String)
        fun setQuickReliefTitle()
        fun setupBackBtn()
        fun setupBottomBanner()
        fun showBottomBanner()
        fun hideBottomBanner()
        fun initializePlayer(fileName: String)
        fun releasePlayer()
        fun navigateToPreviousScreen()
        fun navigateToChillZone()
    }


    interface Presenter : BasePresenter {

        fun onBackBtnPressed()
        fun onBottomBannerClicked()
        fun onActivityFinishing()
    }
}
