/*
 * Shows the posts the user has bookmarked as one tab of the community activity screen. It reuses
 * the shared post-list fragment and supplies only its empty-state text and its presenter.
 * createPresenter gets three repositories and a network helper from Injector and passes this
 * fragment in as the view.
 */
package com.beldetor.MindShift.screens.community.myactivity.bookmarks

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.data.models.ReportReason
import com.beldetor.MindShift.screens.community.myactivity.common.MyActivityPostListContract
import com.beldetor.MindShift.screens.community.myactivity.common.MyActivityPostListFragment

class MyActivityBookmarksTabFragment(reasons: List<ReportReason> = emptyList()) : MyActivityPostListFragment(reasons), MyActivityPostListContract.View  {

    override val emptyMessageRes: Int
        get() = R.string.my_activity_empty_bookmarks_subtitle

    /**
     * requireContext throws when the fragment is not attached, so this must only be called while
     * it is attached.
     */
    override fun createPresenter(): MyActivityPostListContract.Presenter {
        val postActivityRepository = Injector.providePostActivityRepository(requireContext())
        val announcementRepository = Injector.provideAnnouncementsRepository(requireContext())
        val myActivityRepository = Injector.provideCommunityMyActivityRepository(requireContext())
        val networkUtil = Injector.provideNetworkUtil(requireContext())
        return MyActivityBookmarksTabPresenter(
            postActivityRepository,
            announcementRepository,
            myActivityRepository,
            this,
            networkUtil)
    }

}
