/*
 * Shows the posts the current user has upvoted as a tab, built on MyActivityPostListFragment with
 * its own empty-state subtitle and presenter.
 */
package com.beldetor.MindShift.screens.community.myactivity.upvotes

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.data.models.ReportReason
import com.beldetor.MindShift.screens.community.myactivity.common.MyActivityPostListContract
import com.beldetor.MindShift.screens.community.myactivity.common.MyActivityPostListFragment

class MyActivityUpvotesTabFragment(reasons: List<ReportReason> = emptyList()) : MyActivityPostListFragment(reasons),
    MyActivityPostListContract.View {

    override val emptyMessageRes = R.string.my_activity_empty_upvotes_subtitle

    /**
     * Same wiring as the own-posts tab, and likewise needs an attached fragment for
     * requireContext(); only the presenter class differs, which decides which posts are listed.
     */
    override fun createPresenter(): MyActivityPostListContract.Presenter {

        val postActivityRepository = Injector.providePostActivityRepository(requireContext())
        val announcementRepository = Injector.provideAnnouncementsRepository(requireContext())
        val myActivityRepository = Injector.provideCommunityMyActivityRepository(requireContext())
        val networkUtil = Injector.provideNetworkUtil(requireContext())

        return MyActivityUpvotesTabPresenter(postActivityRepository, announcementRepository, myActivityRepository, this, networkUtil)
    }
}
