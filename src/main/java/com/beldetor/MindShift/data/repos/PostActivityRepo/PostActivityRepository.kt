/*
 * Builds a profile's per-post activity list from remote bookmarks and upvotes, and passes
 * local-storage changes through to the local data source. The remote path needs a profile id,
 * normally from fetchProfileId. It fetches both maps and merges them through
 * mapRemotePostActivity. The clear, store and update calls go straight to the local source.
 */
package com.beldetor.MindShift.data.repos.PostActivityRepo

import com.beldetor.MindShift.common.DoubleParamSingletonHolder
import com.beldetor.MindShift.data.db.entity.PostActivityEntity
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class PostActivityRepository(private val localDataSource: PostActivityLocalDataSource, private val remoteDataSource: PostActivityRemoteDataSource) {

    companion object : DoubleParamSingletonHolder<PostActivityRepository, PostActivityLocalDataSource, PostActivityRemoteDataSource>(::PostActivityRepository)


    fun fetchProfileId(): Observable<String> = remoteDataSource.fetchProfileId()

    fun fetchPostActivities(profileId: String): Observable<List<PostActivityEntity>> {
        /**
         * zipWith pairs the first bookmark map with the first upvote map. Each fetch falls back to
         * an empty map on error, so a failure in one still yields entities from the other.
         */
        return fetchBookmarks(profileId).zipWith(fetchUpvotes(profileId), BiFunction {
            bookmarks, upvotes ->
            return@BiFunction mapRemotePostActivity(bookmarks, upvotes)
        })
    }

    /**
     * Both maps are keyed by post id, with bookmark ids and upvote ids as values. Example:
     * bookmarks {a→b1} and upvotes {a→u1, c→u2} give (a, u1, b1) and (c, u2, null), so no post id
     * appears twice.
     */
    fun mapRemotePostActivity(bookmarks: HashMap<String, String>, upvotes: HashMap<String, String>): List<PostActivityEntity> {

        val result = ArrayList<PostActivityEntity>()

        bookmarks.let {
            for ((postId, bookmarkId) in it) {
                val upvoteId = upvotes[postId]
                val entity = PostActivityEntity(postId, upvoteId, bookmarkId)
                result.add(entity)
            }
        }

        upvotes.let {
            for ((postId, upvoteId) in it) {

                // if we've already added it to the list ignore it
                if (!bookmarks.containsKey(postId)){
                    val entity = PostActivityEntity(postId, upvoteId, null)
                    result.add(entity)
                }
            }
        }

        return result
    }

    fun clearOldActivities(): Observable<Unit> = localDataSource.clearOldActivities()

    fun storePostActivities(list: List<PostActivityEntity>): Observable<Unit> =
            localDataSource.saveMyActivity(list)

    fun updateUpvote(postId: String, upvoteId: String?): Observable<Unit> =
            localDataSource.updateMyUpvote(postId, upvoteId)

    fun updateBookmark(postId: String, bookmarkId: String?): Observable<Unit> =
            localDataSource.updateMyBookmark(postId, bookmarkId)

    private fun fetchBookmarks(profileId: String): Observable<HashMap<String, String>> =
            remoteDataSource.fetchBookmarks(profileId).onErrorReturn { HashMap<String, String>() }

    private fun fetchUpvotes(profileId: String): Observable<HashMap<String, String>> =
            remoteDataSource.fetchUpvotes(profileId).onErrorReturn { HashMap<String, String>() }
}
