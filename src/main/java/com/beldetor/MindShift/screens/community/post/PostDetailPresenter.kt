/*
 * Drives the post-detail screen: it loads and shares comments, reports and deletes posts, and
 * hands upvote and bookmark taps to shared use cases. Every network call goes through
 * networkUtil.callService with the view's disposables, so clearing them in unsubscribe cancels
 * pending work. Failures are routed to handleError, which picks a no-network or a generic message.
 * Reporting needs setReportedPost before reportPost, because reportPost reads the stored post.
 */
package com.beldetor.MindShift.screens.community.post

import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.usecases.bookmark.BookmarkContract
import com.beldetor.MindShift.common.usecases.bookmark.BookmarkUseCase
import com.beldetor.MindShift.common.usecases.upvote.UpvoteContract
import com.beldetor.MindShift.common.usecases.upvote.UpvoteUseCase
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.ReportReason
import com.beldetor.MindShift.data.models.local.CommunityPost
import com.beldetor.MindShift.data.repos.AnnouncementCommunityRepo.AnnouncementRepository
import com.beldetor.MindShift.data.repos.PostActivityRepo.PostActivityRepository

class PostDetailPresenter(
        private val view: PostDetailContract.View,
        private val networkUtil: NetworkUtil,
        postActivityRepository: PostActivityRepository,
        private val announcementRepository: AnnouncementRepository
) : PostDetailContract.Presenter,
    UpvoteContract.Presenter,
    BookmarkContract.Presenter {

    private var upvoteUseCase: UpvoteUseCase
    private var bookmarkUseCase: BookmarkUseCase
    /**
     * Set by setReportedPost and dereferenced with !! in reportPost, so it must be assigned before
     * a report is sent.
     */
    private var reportedPost: CommunityPost? = null
    /**
     * While this list is empty, setReportedPost fetches reasons from the repository instead of
     * showing it.
     */
    private var reportReasons: List<ReportReason> = listOf()

    init {
        // The view gets its presenter before the use cases are built. Both use cases share
        // view.disposables, so unsubscribe also cancels their calls.
        this.view.presenter = this

        upvoteUseCase = UpvoteUseCase(
            this,
            view.disposables,
            networkUtil,
            postActivityRepository,
            announcementRepository
        )

        bookmarkUseCase = BookmarkUseCase(
            this,
            view.disposables,
            networkUtil,
            postActivityRepository,
            announcementRepository
        )
    }

    /**
     * Fetch failures are only printed, and the view shows no error for them.
     */
    override fun fetchComments(postId: String) {
        networkUtil.callService(
            view.disposables,
            { announcementRepository.getComments(postId) },
            { comments -> view.displayComments(comments) },
            { error -> error.printStackTrace() }
        )
    }

    /**
     * A successful share reloads the whole comment list for the same post. A failure is both
     * printed and shown through handleError.
     */
    override fun shareComment(postId: String, content: String) {
        networkUtil.callService(
            view.disposables,
            { announcementRepository.shareComment(postId, content) },
            { fetchComments(postId) },
            { error ->
                error.printStackTrace()
                handleError(error)
            }
        )
    }

    override fun onTapUpvote(post: CommunityPost) {
        // The catch covers only exceptions thrown while execute itself runs.
        try {
            upvoteUseCase.execute(post)
        } catch (e: Exception) {
            handleError(e)
        }
    }

    override fun onTapBookmark(post: CommunityPost) {
        try {
            bookmarkUseCase.execute(post)
        } catch (e: Exception) {
            handleError(e)
        }
    }

    override fun setReportedPost(post: CommunityPost) {
        this.reportedPost = post
        // For example, with an empty list the dialog appears only after fetchReportReasons
        // succeeds.
        if (reportReasons.isEmpty()) {
            fetchReportReasons()
        } else {
            view.displayReportDialog(reportReasons)
        }
    }

    private fun fetchReportReasons() {
        // Progress is hidden in both the success and the error callback, so it never stays visible
        // after the call ends.
        view.showProgress()
        networkUtil.callService(
            view.disposables,
            { announcementRepository.getReportReasons() },
            { reasons ->
                view.displayReportDialog(reasons)
                view.hideProgress()
            },
            { error ->
                view.hideProgress()
                handleError(error)
            }
        )
    }

    override fun reportPost(reason: ReportReason) {
        networkUtil.callService(
            view.disposables,
            { announcementRepository.reportPost(reportedPost!!, reason) },
            { view.onReportSucceeded() },
            this::onReportError
        )
    }

    /**
     * Shows the exception's localized message when there is one, otherwise the generic error.
     */
    private fun onReportError(error: Throwable) {
        if (error.localizedMessage != null) {
            view.onReportFailed(error.localizedMessage!!)
        } else {
            view.showGenericError()
        }
        error.printStackTrace()
    }

    /**
     * After a successful delete, the view navigates back instead of refreshing.
     */
    override fun deletePost(post: CommunityPost) {
        networkUtil.callService(
            view.disposables,
            { announcementRepository.deletePost(post) },
            { view.navigateBack() },
            this::handleError
        )
    }

    override fun subscribe() {
        // no-op
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    /**
     * The position argument is ignored, and the view refreshes its post info.
     */
    override fun handleSuccess(position: Int) {
        view.updatePostInfo()
    }

    override fun handleError(error: Throwable) {
        // The debug toast is shown for every error before the user-facing message is chosen.
        view.showDebugToast(error)
        if (error is NoNetworkException) {
            view.showNoNetworkError()
        } else {
            view.showGenericError()
        }
    }
}
