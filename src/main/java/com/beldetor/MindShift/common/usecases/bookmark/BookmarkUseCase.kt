/*
 * Toggles a post's bookmark in two chained service calls. First the announcement repository adds
 * or removes the bookmark remotely. On success the post's bookmarkId is changed and written to the
 * post activity repository. Only after both calls succeed does the presenter receive the position,
 * and a failure at either step goes to handleError instead. All calls share the
 * CompositeDisposable passed in.
 */
package com.beldetor.MindShift.common.usecases.bookmark

import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.CommunityPost
import com.beldetor.MindShift.data.repos.AnnouncementCommunityRepo.AnnouncementRepository
import com.beldetor.MindShift.data.repos.PostActivityRepo.PostActivityRepository

import io.reactivex.disposables.CompositeDisposable

/**
 * Default when the caller has no position, so handleSuccess then receives -1.
 */
private const val POSITION_NOT_FOUND = -1

class BookmarkUseCase (
    private val presenter: BookmarkContract.Presenter,
    private val disposables: CompositeDisposable,
    private val networkUtil: NetworkUtil,
    private val postActivityRepository: PostActivityRepository,
    private val announcementRepository: AnnouncementRepository){

    /**
     * The direction comes from the post's current state: a bookmarked post is unbookmarked, and
     * any other post is bookmarked. The position is passed through unchanged to handleSuccess.
     */
    fun execute(post: CommunityPost, position: Int = POSITION_NOT_FOUND){
        if (post.isBookmarked) unbookmarkPost(post, position) else bookmarkPost(post, position)
    }

    /**
     * The id returned by the remote call is stored in post.bookmarkId before updateBookmark runs,
     * so the local update records the new id.
     */
    private fun bookmarkPost(post: CommunityPost, position: Int){
        networkUtil.callService(
            disposable = disposables,
            service = { announcementRepository.bookmarkPost(postId = post.id) },
            onSuccess = {
                post.bookmarkId = it
                updateBookmark(post,position)
            },
            onError = {
                presenter.handleError(it)
            }
        )
    }

    /**
     * Needs post.bookmarkId to be non-null, because the !! throws if a bookmarked post has no id.
     * On success the id is cleared, so the local update records null.
     */
    private fun unbookmarkPost(post: CommunityPost, position: Int) {
        networkUtil.callService(
            disposable = disposables,
            service = { announcementRepository.unbookmarkPost(post.bookmarkId!!) },
            onSuccess = {
                post.bookmarkId = null
                updateBookmark(post,position)
            },
            onError = {
                presenter.handleError(it)
            }
        )
    }

    /**
     * Final step for both directions: it writes the post's current bookmarkId (an id or null)
     * under its post id, then reports success.
     */
    private fun updateBookmark(post: CommunityPost, position: Int){
        return networkUtil.callService(
            disposable = disposables,
            service = { postActivityRepository.updateBookmark(postId = post.id, bookmarkId = post.bookmarkId) },
            onSuccess = {
                presenter.handleSuccess(position)
            },
            onError = {
                presenter.handleError(it)
            }
        )
    }
}
