/*
 * Defines the view and presenter contract for a single post's detail screen: showing the post and
 * its comments, voting, bookmarking, commenting, deleting and reporting.
 */
package com.beldetor.MindShift.screens.community.post

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView
import com.beldetor.MindShift.data.models.ReportReason
import com.beldetor.MindShift.data.models.local.CommunityPost
import com.beldetor.MindShift.data.models.local.PostComment

interface PostDetailContract {
    interface View : BaseView<Presenter> {
        fun displayPost(post: CommunityPost)
        /**
         * Takes no post, so it refreshes from a post already given to displayPost.
         */
        fun updatePostInfo()
        fun displayComments(comments: List<PostComment>)
        fun showProgress()
        fun hideProgress()
        /**
         * Exactly one of these two callbacks reports the outcome of a report; the failure one
         * carries a message to show.
         */
        fun onReportSucceeded()
        fun onReportFailed(message: String)
        fun navigateBack()
        fun displayReportDialog(reasons: List<ReportReason>)
    }

    interface Presenter : BasePresenter {
        fun onTapUpvote(post: CommunityPost)
        fun onTapBookmark(post: CommunityPost)
        fun shareComment(postId: String, content: String)
        fun fetchComments(postId: String)
        fun deletePost(post: CommunityPost)

        fun setReportedPost(post: CommunityPost)
        /**
         * No post is passed here; it goes with setReportedPost, which records the post to report
         * first.
         */
        fun reportPost(reason: ReportReason)
    }
}
