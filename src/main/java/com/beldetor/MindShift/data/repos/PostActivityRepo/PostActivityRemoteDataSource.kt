package com.beldetor.MindShift.data.repos.PostActivityRepo

import com.beldetor.MindShift.common.extensions.createObservable
import com.beldetor.MindShift.data.models.ParseMapper
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * Wraps Parse background queries in Observables; each query emits at most one value and then
 * completes, or reports an error on the same emitter.
 */
class PostActivityRemoteDataSource {

    /**
     * Get current user's community profile objectId
     */
    fun fetchProfileId(): Observable<String> {
        // The catch only sees exceptions thrown while building or starting the query; failures
        // that happen later arrive through the callback's e.
        return createObservable<String> { emitter ->
            run {
                try {
                    val query = ParseQuery<ParseObject>("CommunityProfile")
                    query.whereEqualTo("user", ParseUser.getCurrentUser())

                    query.findInBackground { objects, e ->
                        if (e != null) {
                            emitter.onError(e)
                        } else {
                            // If several CommunityProfile rows match the current user, only the
                            // first one returned is used.
                            if (objects.isNotEmpty()) {
                                val profile = ParseMapper.createCommunityProfileFromParse(objects.first())
                                emitter.onNext(profile.id)
                            } else {
                                emitter.onError(Throwable("not registered yet, go to registration."))
                            }
                            emitter.onComplete()
                        }
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) emitter.onError(e)
                }
            }
        }
    }

    /**
     * Fetch the list of upvotes from current user's community profile. Since allKeys are not retrievable when using nested 'include',
     * we fetch only what we need for the history (userProfile's nickname and post's objectId) and we map it to the
     * retrieved posts of [getPosts]. We retrieve a [HashMap] with the related and desired CommunityPost's objectId
     * as the key and the activity's objectId as the value, so that it can later be used to delete the object.
     */
    fun fetchUpvotes(profileId: String): Observable<HashMap<String, String>> {
        return createObservable<HashMap<String, String>> { emitter ->
            val keys = listOf("userProfile.nickname", "post")
            val activityHash = HashMap<String, String>()

            // A pointer that holds only the objectId is enough for the equality constraint, so the
            // profile is never fetched.
            val profileObject = ParseObject.createWithoutData("CommunityProfile", profileId)
            val query = ParseQuery<ParseObject>("PostUpvote")
            query.include("CommunityProfile")
            query.include("CommunityPost")
            query.selectKeys(keys)
            query.whereEqualTo("userProfile", profileObject)
            query.orderByDescending("createdAt")
            query.findInBackground { upvotesList, e ->
                if (e != null) {
                    emitter.onError(e)
                } else {
                    // This list has one entry per activity, so a post upvoted twice appears twice;
                    // whereContainedIn still returns that post only once.
                    val postIds = ArrayList<String>(upvotesList.size)
                    for (item in upvotesList) {
                        val parseObject = item.getParseObject("post")
                        val objectId = parseObject?.objectId ?: ""

                        // If more than one activity points to this post, the one that comes last in the list
                        // overwrites the others
                        activityHash[objectId] = item.objectId
                        postIds.add(objectId)
                    }

                    // Since the retrieved posts do not come in the same order as the upvote list, we use
                    // 'whereContainedIn' to allow us to not worry about the order since it does not matter anyways
                    getPosts(
                        activityHash, emitter,
                        { query -> query.whereContainedIn("objectId", postIds) }
                    )
                }
            }
        }
    }

    /**
     * Fetch the list of bookmarks from current user's community profile. Since allKeys are not retrievable when using nested 'include',
     * we fetch only what we need for the history (userProfile's nickname and post's objectId) and we map it to the
     * retrieved posts of [getPosts]. We retrieve a [HashMap] with the related and desired CommunityPost's objectId
     * as the key and the activity's objectId as the value, so that it can later be used to delete the object.
     */
    fun fetchBookmarks(profileId: String): Observable<HashMap<String, String>> {
        return createObservable<HashMap<String, String>> { emitter ->
            val keys = listOf("userProfile.nickname", "post")
            val activityHash = HashMap<String, String>()

            // A pointer that holds only the objectId is enough for the equality constraint, so the
            // profile is never fetched.
            val profileObject = ParseObject.createWithoutData("CommunityProfile", profileId)
            val query = ParseQuery<ParseObject>("PostBookmark")
            query.include("CommunityProfile")
            query.include("CommunityPost")
            query.selectKeys(keys)
            query.whereEqualTo("userProfile", profileObject)
            query.orderByDescending("createdAt")
            query.findInBackground { bookmarksList, e ->
                if (e != null) {
                    emitter.onError(e)
                } else {
                    // This list has one entry per activity, so a post bookmarked twice appears
                    // twice; whereContainedIn still returns that post only once.
                    val postIds = ArrayList<String>(bookmarksList.size)
                    for (item in bookmarksList) {
                        val parseObject = item.getParseObject("post")
                        val objectId = parseObject?.objectId ?: ""

                        // If more than one activity points to this post, the one that comes last in the list
                        // overwrites the others
                        activityHash[objectId] = item.objectId
                        postIds.add(objectId)
                    }

                    // Since the retrieved posts do not come in the same order as in the bookmark list, we use
                    // 'whereContainedIn' to allow us to not worry about the order since it does not matter anyways
                    getPosts(
                        activityHash, emitter,
                        { query -> query.whereContainedIn("objectId", postIds) }
                    )
                }
            }
        }
    }

    /**
     * Fetch the posts matching the queried Ids by pairing the posts with their activities objectId. Since the retrieved data
     * is ordered by creation date, again we use 'whereContainedIn' to allow us to not worry about the order
     * since it does not matter anyways.
     */
    internal fun getPosts(
        activityHash: HashMap<String, String>, emitter: ObservableEmitter<HashMap<String, String>>,
        onQuery: (ParseQuery<ParseObject>) -> ParseQuery<ParseObject> = { it }
    ) {
        // Errors and results from this second query go to the caller's emitter, so one
        // subscription covers both round trips.
        getAllPostsQuery(onQuery)
            .findInBackground { objects, e ->
                if (e != null) {
                    emitter.onError(e)
                } else {
                    val map = HashMap<String, String>()
                    // Map the results to their activities's objectId (aka, the DB's unique key's related object)
                    for (item in objects) {
                        // Only posts the server returns become keys. For example, 3 activities
                        // pointing at 2 existing posts give a map of size 2, each post holding the
                        // activity id that was stored last.
                        map[item.objectId] = activityHash[item.objectId] ?: ""
                    }
                    emitter.onNext(map)
                    emitter.onComplete()
                }
            }
    }

    /**
     * With the default identity lambda, this queries every CommunityPost, newest first.
     */
    private fun getAllPostsQuery(
        onQuery: (ParseQuery<ParseObject>) -> ParseQuery<ParseObject> = { it }

    ): ParseQuery<ParseObject> {
        val query = ParseQuery<ParseObject>("CommunityPost")
        query.include("CommunityProfile")
        query.include("CommunityRole")
        query.include("PostTag")
        query.include("PostTagCategory")

        // Dotted keys pull single fields through pointers, such as the author's nickname, instead
        // of whole related objects.
        val selectKeys = mutableListOf(
            "content", "upvotesCount", "commentsCount", "createdAt", "reportsCount",
            "authorProfile.nickname", "authorProfile.role.label",
            "tags.identifierLabel", "tags.index", "tags.category.identifierLabel",
            "tags.category.index", "tags.category.englishLabel", "tags.category.frenchLabel",
            "tags.englishLabel", "tags.frenchLabel"
        )

        // Call query injections (if any) and only select the keys we need to maximize performance
        onQuery(query)
        // The return value of onQuery is ignored, so an injected lambda must change the query it
        // receives. Keys are selected after it runs, so an injection does not replace this list.
        query.selectKeys(selectKeys)
        return query.orderByDescending("createdAt")
    }
}
