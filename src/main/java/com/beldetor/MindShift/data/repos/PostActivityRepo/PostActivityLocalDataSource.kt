/*
 * Wraps a DAO of per-post activity records in Observables, where each record pairs a post id with
 * an upvote id and a bookmark id. Clearing, bulk saving and reading are direct DAO calls. The
 * upvote and bookmark updaters share one read-modify-write helper, which keeps the other field of
 * an existing record intact. The Unit emissions only signal that the database work has finished.
 */
package com.beldetor.MindShift.data.repos.PostActivityRepo

import com.beldetor.MindShift.common.extensions.createObservable
import com.beldetor.MindShift.data.db.PostActivityDao
import com.beldetor.MindShift.data.db.entity.PostActivityEntity

import io.reactivex.Observable

class PostActivityLocalDataSource(private val postActivityDao: PostActivityDao) {

    fun clearOldActivities(): Observable<Unit> {
        return createObservable {
            postActivityDao.clearAll()
            it.onNext(Unit)
            it.onComplete()
        }
    }

    fun saveMyActivity(myActivities: List<PostActivityEntity>): Observable<Unit> {
        return createObservable {
            postActivityDao.insertAll(myActivities)
            it.onNext(Unit)
            it.onComplete()
        }
    }

    fun getPostActivities(): Observable<List<PostActivityEntity>> {
        return createObservable {
            it.onNext(postActivityDao.getAll())
            it.onComplete()
        }
    }

    /**
     * Example: if post p1 is stored as (p1, null, b1), updateMyUpvote(p1, u1) stores (p1, u1, b1).
     * With no stored row it stores (p1, u1, null). Passing a null upvoteId stores null in the
     * upvote field.
     */
    fun updateMyUpvote(postId: String, upvoteId: String?): Observable<Unit> {
        return updatePostActivity(postId,
                { PostActivityEntity(postId, upvoteId, null) },
                {
                    PostActivityEntity(postId,
                            upvoteId,
                            it.bookmarkId)
                })
    }

    /**
     * Mirrors updateMyUpvote: the stored upvote id is kept and only the bookmark field changes.
     */
    fun updateMyBookmark(postId: String, bookmarkId: String?): Observable<Unit> {
        return updatePostActivity(postId,
                { PostActivityEntity(postId, null, bookmarkId) },
                {
                    PostActivityEntity(postId,
                            it.upvoteId,
                            bookmarkId)
                })
    }

    // Builds from the stored entity when one exists for the post, otherwise creates a fresh one.
    private fun updatePostActivity(postId: String,
                                   newEntityCallback: () -> PostActivityEntity,
                                   existingEntityCallback: (old: PostActivityEntity) -> PostActivityEntity): Observable<Unit> {
        return createObservable {
            val newEntity = postActivityDao.getPostActivityById(postId)
                    ?.let { existingEntity -> existingEntityCallback.invoke(existingEntity) }
                    ?: newEntityCallback.invoke()

            // The same insert call stores both the freshly built entity and the merged one.
            postActivityDao.insert(newEntity)
            it.onNext(Unit)
            it.onComplete()
        }
    }
}
