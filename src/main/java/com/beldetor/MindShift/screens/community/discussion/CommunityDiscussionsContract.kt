/*
 * Declares the two sides of a community discussion screen. The Presenter fetches posts and
 * announcements and handles upvote, bookmark, delete and report actions. The View shows progress,
 * lists and outcomes through its callbacks. Actions on one post carry its list position so the
 * View can refresh or remove that row. Reporting is split: setReportedPost hands over the post and
 * index first, and reportPost then takes only the reason.
 */
package com.beldetor.MindShift.screens.community.discussion

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.ReportReason
import com.beldetor.MindShift.data.models.local.AnnouncementCommunity
import com.beldetor.MindShift.data.models.local.CommunityPost
import com.beldetor.MindShift.data.models.local.PostTag
import java.util.Date

/**
 * Specifies the contract between the view and the presenter.
 */
interface CommunityDiscussionsContract {

    interface View : BaseView<Presenter> {

        fun showProgress()

        fun hideProgress()

        fun displayAnnouncements(announcements: List<AnnouncementCommunity>)

        fun setupAnnouncements()

        fun displayPosts(posts: List<CommunityPost>)

        fun refreshAdapter(position: Int)

        fun displayFilter(tags: List<PostTag>)

        fun shareSomething()

        fun notifyItemRemoved(position: Int)

        fun onReportSucceeded()

        fun onReportFailed(message: String)

    }

    interface Presenter : BasePresenter {

        /**
         * Tags are filtered as plain strings, and a call with no argument passes an empty list.
         */
        fun fetchPosts(tagsFilter: List<String> = listOf())

        fun fetchAnnouncements()

        fun fetchMorePosts(lastPostDate: Date)

        fun onTapUpvote(post: CommunityPost, position: Int)

        fun onTapBookmark(post: CommunityPost, position: Int)

        fun deletePost(post: CommunityPost, position: Int)

        fun reportPost(reason: ReportReason)

        fun setReportedPost(post: CommunityPost, index: Int)

        fun getReportReasons(): List<ReportReason>

    }

}
