/*
 * Toggles a post's upvote in two chained service calls. First the announcement repository upvotes
 * or downvotes remotely. On success the post's upvoteId is changed, updateUpvoteCount is called,
 * and the id is written to the post activity repository. The presenter gets the position only when
 * both calls succeed, and either failure goes to handleError. All calls share the
 * CompositeDisposable passed in.
 */
package com.beldetor.MindShift.common.usecases.upvote

import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.CommunityPost
import com.beldetor.MindShift.data.repos.AnnouncementCommunityRepo.AnnouncementRepository
import com.beldetor.MindShift.data.repos.PostActivityRepo.PostActivityRepository

import io.reactivex.disposables.CompositeDisposable

/**
 * Default when the caller has no position, so handleSuccess then receives -1.
 */
private const val POSITION_NOT_FOUND = -1

class UpvoteUseCase (
    private val presenter: UpvoteContract.Presenter,
    private val disposables: CompositeDisposable,
    private val networkUtil: NetworkUtil,
    private val postActivityRepository: PostActivityRepository,
    private val announcementRepository: AnnouncementRepository){

    /**
     * An upvoted post is downvoted, and any other post is upvoted. The position is passed through
     * unchanged to handleSuccess.
     */
    fun execute(post: CommunityPost, position: Int = POSITION_NOT_FOUND){
        if (post.isUpvoted) downvotePost(post, position) else upvotePost(post, position)
    }

    /**
     * Needs post.upvoteId to be non-null, because the !! throws otherwise. The id is cleared
     * before updateUpvoteCount is called.
     */
    private fun downvotePost(post: CommunityPost, position: Int) {
        networkUtil.callService(
            disposable = disposables,
            service = { announcementRepository.downvotePost(post.upvoteId!!) },
            onSuccess = {
                post.upvoteId = null
                post.updateUpvoteCount()
                updateUpvote(post,position)
            },
            onError = {
                presenter.handleError(it)
            }
        )
    }

    /**
     * The id returned by the remote call is stored in post.upvoteId before updateUpvoteCount and
     * the local update run.
     */
    private fun upvotePost(post: CommunityPost, position: Int){
        networkUtil.callService(
            disposable = disposables,
            service = { announcementRepository.upvotePost(postId = post.id) },
            onSuccess = {
                post.upvoteId = it
                post.updateUpvoteCount()
                updateUpvote(post,position)
            },
            onError = {
                presenter.handleError(it)
            }
        )
    }

    /**
     * Final step for both directions: it writes the post's current upvoteId (an id or null) under
     * its post id, then reports success.
     */
    private fun updateUpvote(post: CommunityPost, position: Int){
        networkUtil.callService(
            disposable = disposables,
            service = { postActivityRepository.updateUpvote(postId = post.id, upvoteId = post.upvoteId) },
            onSuccess = {
                presenter.handleSuccess(position)
            },
            onError = {
                presenter.handleError(it)
            }
        )
    }
}
