/*
 * Defines the two sides of the post-list tabs. The View is driven by the presenter with progress,
 * post lists, errors, report results and per-position list updates. The Presenter is called by the
 * view for loading, voting, bookmarking, reporting and deleting.
 */
package com.beldetor.MindShift.screens.community.myactivity.common

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.ReportReason
import com.beldetor.MindShift.data.models.local.CommunityPost

interface MyActivityPostListContract {

    interface View : BaseView<Presenter> {

        fun showProgress()
        fun hideProgress()
        fun showPosts(posts: List<CommunityPost>)
        fun showError(throwable: Throwable)
        fun onReportSucceeded()
        fun onReportFailed(message: String)
        fun refreshAdapter(position: Int)
        fun notifyItemRemoved(position: Int)
    }

    interface Presenter : BasePresenter {
        fun fetchPosts()
        fun getUpvoteCount(post: CommunityPost): Int
        fun onTapUpvote(post: CommunityPost, position: Int)
        fun onTapBookmark(post: CommunityPost, position: Int)
        fun setReportedPost(post: CommunityPost, index: Int)
        /**
         * Takes only a reason; setReportedPost is the member that passes the post and its index.
         */
        fun reportPost(reason: ReportReason)
        fun deletePost(post: CommunityPost, position: Int)
    }

}
