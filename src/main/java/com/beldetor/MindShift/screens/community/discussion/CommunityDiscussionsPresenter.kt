/*
 * Drives the community discussions screen: it loads announcements, tag-filtered and paged posts,
 * and report reasons from the announcement repository, then pushes the results to the view. Post
 * loading happens in stages. If a tag filter is set but no tags are cached yet, the tags load
 * first and the load starts again. The first page of posts also triggers a one-time fetch of
 * report reasons before the posts are shown. Upvote and bookmark taps are handed to use cases, and
 * every subscription, including theirs, goes into the view's disposables so that unsubscribe
 * cancels all pending requests.
 */
package com.beldetor.MindShift.screens.community.discussion

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.usecases.bookmark.BookmarkContract
import com.beldetor.MindShift.common.usecases.bookmark.BookmarkUseCase
import com.beldetor.MindShift.common.usecases.upvote.UpvoteContract
import com.beldetor.MindShift.common.usecases.upvote.UpvoteUseCase
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.ReportReason
import com.beldetor.MindShift.data.models.local.CommunityPost
import com.beldetor.MindShift.data.models.local.PostTag
import com.beldetor.MindShift.data.repos.AnnouncementCommunityRepo.AnnouncementRepository
import com.beldetor.MindShift.data.repos.PostActivityRepo.PostActivityRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.Date

class CommunityDiscussionsPresenter(
    private val view: CommunityDiscussionsContract.View,
    private val networkUtil: NetworkUtil,
    postActivityRepository: PostActivityRepository,
    private val announcementRepository: AnnouncementRepository
) :
    BasePresenter,
    CommunityDiscussionsContract.Presenter,
    UpvoteContract.Presenter,
    BookmarkContract.Presenter {

    /**
     * The post chosen for reporting; reportPost dereferences it with !!, so setReportedPost must
     * run first.
     */
    private var reportedPost: CommunityPost? = null
    /**
     * Holds INVALID_POST (-1) until setReportedPost stores an index.
     */
    private var reportedPostIndex: Int = INVALID_POST
    /**
     * Stays empty until fetchReportReasons succeeds with a non-empty list; while it is empty,
     * every post load tries the fetch again.
     */
    private var reportReasons: List<ReportReason> = emptyList()
    /**
     * Cache of all tags from the server; loadPosts maps the tagsFilter strings onto these.
     */
    private val tagsList = mutableListOf<PostTag>()
    private var tagsFilter: List<String> = emptyList()

    private val upvoteUseCase: UpvoteUseCase
    private val bookmarkUseCase: BookmarkUseCase

    init {
        // Registers this presenter with the view before either use case is built.
        view.presenter = this
        // Both use cases share view.disposables, so unsubscribe also cancels their requests.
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

    override fun subscribe() {
        view.setupAnnouncements()
    }

    override fun onTapUpvote(post: CommunityPost, position: Int) {
        // Errors thrown synchronously by execute go to the same handler as asynchronous failures.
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

    override fun fetchAnnouncements() {
        networkUtil.callService(
            view.disposables,
            { announcementRepository.getAnnouncements() },
            { view.displayAnnouncements(it) },
            { handleError(it) }
        )
    }

    override fun fetchPosts(tagsFilter: List<String>) {
        this.tagsFilter = tagsFilter // Needs to be stored before tags are loaded
        loadPosts(null)
    }

    override fun fetchMorePosts(lastPostDate: Date) {
        loadPosts(lastPostDate)
    }

    /**
     * A null lastPostDate asks for the first page; a date is passed to getPosts for paging.
     */
    private fun loadPosts(lastPostDate: Date?) {
        view.showProgress()
        // Whenever tags are involved, we need to fetch them first, so we can load the filter as strings first
        if (tagsFilter.isNotEmpty() && tagsList.isEmpty()) {
            // fetchTags calls fetchPosts again once the tags arrive, so this call ends here
            // without showing posts.
            fetchTags(tagsFilter)
            return
        }
        // Keeps only the cached tags whose localized label appears in tagsFilter; for example,
        // filter ["Sleep"] with cached labels "Sleep" and "Work" yields just the Sleep tag, and
        // labels with no matching tag are dropped.
        val filter: MutableList<PostTag> = mutableListOf()
        tagsList.forEach { tag ->
            if (tagsFilter.contains(tag.localizedLabel)) {
                filter.add(tag)
            }
        }
        view.displayFilter(filter)
        // getPosts runs only after the network check emits; the work runs on the io scheduler and
        // results are delivered on the main thread.
        networkUtil.checkNetworkState()
            .flatMap { announcementRepository.getPosts(filter, lastPostDate) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { handleError(it) },
                onNext = {
                    // Reports will come in later. Saving posts for later.
                    if (reportReasons.isEmpty()) {
                        // Progress stays visible until fetchReportReasons shows these posts.
                        fetchReportReasons(it)
                    } else {
                        view.displayPosts(it)
                        view.hideProgress()
                    }
                }
            ).addTo(view.disposables)
    }

    private fun fetchTags(tagsFilter: List<String>) {
        networkUtil.callService(
            view.disposables,
            { announcementRepository.getTags() },
            {
                tagsList.clear()
                tagsList.addAll(it)
                // An empty tag list clears the filter, which stops loadPosts from calling
                // fetchTags again in a loop.
                fetchPosts(if (it.isEmpty()) emptyList() else tagsFilter)
            },
            {
                view.hideProgress()
                view.showGenericError()
            }
        )
    }

    /**
     * The posts are shown whether or not the reasons load, so a failure here only leaves the
     * reasons list empty.
     */
    private fun fetchReportReasons(posts: List<CommunityPost>) {
        networkUtil.callService(
            view.disposables,
            { announcementRepository.getReportReasons() },
            {
                reportReasons = it
                view.displayPosts(posts)
                view.hideProgress()
            },
            {
                view.displayPosts(posts)
                view.hideProgress()
            }
        )
    }

    override fun getReportReasons(): List<ReportReason> {
        return reportReasons
    }

    override fun setReportedPost(post: CommunityPost, index: Int) {
        reportedPostIndex = index
        reportedPost = post
    }

    /**
     * Requires setReportedPost to have been called first; otherwise reportedPost!! throws.
     */
    override fun reportPost(reason: ReportReason) {
        view.showProgress()
        networkUtil.callService(
            view.disposables,
            { announcementRepository.reportPost(reportedPost!!, reason) },
            {
                view.hideProgress()
                view.onReportSucceeded()
            },
            { onReportError(it) }
        )
    }

    private fun onReportError(throwable: Throwable) {
        view.hideProgress()
        // Shows the error's own message when it has one, and the generic error otherwise.
        throwable.localizedMessage?.let {
            view.onReportFailed(it)
        } ?: view.showGenericError()
        throwable.printStackTrace()
    }

    override fun handleSuccess(position: Int) {
        view.refreshAdapter(position)
    }

    override fun deletePost(post: CommunityPost, position: Int) {
        // The row is removed from the view only after the repository delete succeeds.
        networkUtil.callService(
            view.disposables,
            { announcementRepository.deletePost(post) },
            { view.notifyItemRemoved(position) },
            { handleError(it) }
        )
    }

    override fun unsubscribe() {
        // Clearing rather than disposing lets the composite accept new subscriptions if subscribe
        // runs again.
        view.disposables.clear()
    }

    override fun handleError(error: Throwable) {
        view.hideProgress()
        view.showDebugToast(error)
        // A NoNetworkException gets its own message; any other error falls back to the generic
        // one.
        if (error is NoNetworkException) {
            view.showNoNetworkError()
        } else {
            view.showGenericError()
        }
    }
}

/**
 * Marks that no post has been selected for reporting.
 */
private const val INVALID_POST: Int = -1
