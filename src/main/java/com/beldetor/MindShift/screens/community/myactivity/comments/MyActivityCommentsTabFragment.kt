/*
 * Shows the posts the user has commented on as a community activity tab. It matches the bookmarks
 * tab except that it sets showUserComment to true, uses its own empty subtitle and builds a
 * presenter that loads commented posts.
 */
package com.beldetor.MindShift.screens.community.myactivity.comments

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.data.models.ReportReason
import com.beldetor.MindShift.screens.community.myactivity.common.MyActivityPostListContract
import com.beldetor.MindShift.screens.community.myactivity.common.MyActivityPostListFragment

class MyActivityCommentsTabFragment(reasons: List<ReportReason> = emptyList()) : MyActivityPostListFragment(reasons), MyActivityPostListContract.View {

    /**
     * The bookmarks tab does not override this, so it keeps the base fragment's value.
     */
    override val showUserComment = true

    override val emptyMessageRes: Int
        get() = R.string.my_activity_empty_comments_subtitle

    /**
     * requireContext throws when the fragment is detached, so this must only run while it is
     * attached.
     */
    override fun createPresenter(): MyActivityPostListContract.Presenter {
        val postActivityRepository = Injector.providePostActivityRepository(requireContext())
        val announcementRepository = Injector.provideAnnouncementsRepository(requireContext())
        val myActivityRepository = Injector.provideCommunityMyActivityRepository(requireContext())
        val networkUtil = Injector.provideNetworkUtil(requireContext())
        return MyActivityCommentsTabPresenter(
            postActivityRepository,
            announcementRepository,
            myActivityRepository,
            this,
            networkUtil)
    }
}
