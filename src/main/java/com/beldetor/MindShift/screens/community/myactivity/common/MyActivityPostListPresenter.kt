/*
 * Base presenter for "my activity" post lists, where each subclass supplies its own fetch through
 * onFetchPosts. Posts load once the network check emits and are shown on the main thread. Upvote
 * and bookmark taps go to use cases, which report back through handleSuccess and handleError.
 * Reporting needs setReportedPost to be called before reportPost. Every subscription goes into the
 * view's disposables, which unsubscribe clears.
 */
package com.beldetor.MindShift.screens.community.myactivity.common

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
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * Marks reportedPostIndex as having no post chosen for reporting.
 */
private const val INVALID_POST = -1

abstract class MyActivityPostListPresenter(
    postActivityRepository: PostActivityRepository,
    private val announcementRepository: AnnouncementRepository,
    private val networkUtil: NetworkUtil,
    private val view: MyActivityPostListContract.View,
    private val onFetchPosts: () -> Observable<List<CommunityPost>>
) : MyActivityPostListContract.Presenter,
    UpvoteContract.Presenter,
    BookmarkContract.Presenter {

    private val upvoteUseCase: UpvoteUseCase
    private val bookmarkUseCase: BookmarkUseCase
    private var reportedPostIndex: Int = INVALID_POST
    /**
     * Set by setReportedPost and read with !! in reportPost, so it must be set before reportPost
     * is called.
     */
    private var reportedPost: CommunityPost? = null

    init {
        // Both use cases take this presenter as their callback and share the view's disposables,
        // so unsubscribe also cancels their work.
        view.presenter = this

        upvoteUseCase =
            UpvoteUseCase(
                this,
                view.disposables,
                networkUtil,
                postActivityRepository,
                announcementRepository
            )
        bookmarkUseCase =
            BookmarkUseCase(
                this,
                view.disposables,
                networkUtil,
                postActivityRepository,
                announcementRepository
            )
    }

    override fun onTapUpvote(post: CommunityPost, position: Int) {
        // Exceptions thrown while starting the use case go through handleError, like its
        // asynchronous failures.
        try {
            upvoteUseCase.execute(post, position)
        } catch (e: Exception) {
            handleError(e)
        }
    }

    override fun onTapBookmark(post: CommunityPost, position: Int) {
        try {
            bookmarkUseCase.execute(post, position)
        } catch (e: Exception) {
            handleError(e)
        }
    }

    override fun getUpvoteCount(post: CommunityPost): Int {
        // Gives the count after toggling. An upvoted post with 10 upvotes gives 9, and a post that
        // is not upvoted gives 11.
        return if (post.isUpvoted) post.upvotesCount - 1 else post.upvotesCount + 1
    }

    override fun fetchPosts() {
        // Only fetch once the network check has emitted
        networkUtil.checkNetworkState()
            .flatMap { onFetchPosts() }
            .flatMap { Observable.just(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = view::showError,
                onNext = view::showPosts
            )
            .addTo(view.disposables)
    }

    override fun deletePost(post: CommunityPost, position: Int) {
        networkUtil.callService(
            view.disposables,
            { announcementRepository.deletePost(post) },
            { view.notifyItemRemoved(position) },
            this::handleError
        )
    }

    override fun reportPost(reason: ReportReason) {
        // The progress shown here is hidden on both the success path and in onReportError.
        view.showProgress()
        networkUtil.callService(
            view.disposables,
            { announcementRepository.reportPost(reportedPost!!, reason) },
            {
                view.hideProgress()
                view.onReportSucceeded()
            },
            this::onReportError
        )
    }

    private fun onReportError(throwable: Throwable) {
        view.hideProgress()
        val message = throwable.localizedMessage
        // A throwable with no localized message falls back to the generic error.
        if (message != null) {
            view.onReportFailed(message)
        } else {
            view.showGenericError()
        }
        throwable.printStackTrace()
    }

    override fun setReportedPost(post: CommunityPost, index: Int) {
        reportedPostIndex = index
        reportedPost = post
    }

    /**
     * Shows the debug toast for every error. Then it shows the no-network message for
     * NoNetworkException, and the generic message otherwise.
     */
    override fun handleError(error: Throwable) {
        view.showDebugToast(error)

        if (error is NoNetworkException)
            view.showNoNetworkError()
        else
            view.showGenericError()
    }

    /**
     * Called after an upvote or bookmark succeeds, so only the affected row is refreshed.
     */
    override fun handleSuccess(position: Int) {
        view.refreshAdapter(position)
    }

    override fun subscribe() {
        fetchPosts()
    }

    override fun unsubscribe() {
        // clear() leaves the composite usable, so a later subscribe can fetch again.
        view.disposables.clear()
    }
}
