/*
 * Loads the current user's community activity from a Parse backend in four views: posts they
 * wrote, upvoted, commented on and bookmarked. Each public method runs inside an observable and
 * reads the local activity rows from the DAO. The upvote, comment and bookmark views first query a
 * link class to collect post ids. Every view then passes a query modifier to getPosts, which runs
 * the shared post query, maps each result to a CommunityPost with the matching local upvote and
 * bookmark ids and the stored nickname, and emits one list. The profile id and nickname both come
 * from SharedPrefs.
 */
package com.beldetor.MindShift.data.repos.CommunityMyActivityRepo

import com.beldetor.MindShift.data.models.ParseMapper.getStringOrEmpty
import com.beldetor.MindShift.common.extensions.createObservable
import com.beldetor.MindShift.common.extensions.toCamelCase
import com.beldetor.MindShift.data.db.PostActivityDao
import com.beldetor.MindShift.data.db.entity.PostActivityEntity
import com.beldetor.MindShift.data.models.ParseMapper
import com.beldetor.MindShift.data.models.PostDateFormatter
import com.beldetor.MindShift.data.models.local.CommunityPost
import com.beldetor.MindShift.data.models.local.PostComment
import com.beldetor.MindShift.data.repos.SharedPrefs
import com.parse.FindCallback
import com.parse.ParseObject
import com.parse.ParseQuery
import io.reactivex.ObservableEmitter
import java.util.Date

class CommunityMyActivityRemoteDataSource(
    private val dao: PostActivityDao,
    private val sharedPrefs: SharedPrefs
) : CommunityMyActivityDataSource {

    @Suppress("SameParameterValue")
    private fun getAllPostsQuery(onQuery: (ParseQuery<ParseObject>) -> ParseQuery<ParseObject> = { it }): ParseQuery<ParseObject> {
        val query = ParseQuery<ParseObject>("CommunityPost")
        query.include("CommunityProfile")
        query.include("CommunityRole")
        query.include("PostTag")
        query.include("PostTagCategory")

        // Dotted keys pick nested fields of the author profile, its role and the tags, so the
        // response carries only these fields of each post and its related objects.
        val keys = mutableListOf<String>(
            "content",
            "upvotesCount",
            "commentsCount",
            "createdAt",
            "reportsCount",
            "authorProfile.nickname",
            "authorProfile.role.label",
            "tags.identifierLabel",
            "tags.index",
            "tags.category.identifierLabel",
            "tags.category.index",
            "tags.category.englishLabel",
            "tags.category.frenchLabel",
            "tags.englishLabel",
            "tags.frenchLabel"
        )

        onQuery(query)

        query.selectKeys(keys)

        return query.orderByDescending("createdAt")
    }

    /**
     * Emits exactly one list, or one error, on the emitter. onQuery narrows the query, onEach can
     * change each mapped post, and filterPredicate drops posts. onEach runs before filtering, so
     * it sees every fetched post.
     */
    private fun getPosts(
        activities: List<PostActivityEntity>,
        emitter: ObservableEmitter<List<CommunityPost>>,
        onQuery: (ParseQuery<ParseObject>) -> ParseQuery<ParseObject> = { it },
        filterPredicate: (CommunityPost) -> Boolean = { true },
        onEach: (CommunityPost) -> Unit = {}
    ) {

        // One formatter, created with the current time, is shared by every post in this result, so
        // all of them are formatted against the same reference moment.
        val postDateFormatter = PostDateFormatter(Date()) // for createdAt dates
        val nickname = getNickName();

        getAllPostsQuery(onQuery).findInBackground(FindCallback<ParseObject> { objects, e ->
            if (e != null) {
                emitter.onError(e)
                return@FindCallback
            }

            val posts =
                objects.map { parseObject: ParseObject ->

                    val activity =
                        activities.firstOrNull { it.postId == parseObject.objectId }

                    return@map ParseMapper.createCommunityPostFromParse(
                        parseObject,
                        activity?.upvoteId,
                        activity?.bookmarkId,
                        nickname,
                        postDateFormatter
                    ).also(onEach)
                }.filter(filterPredicate)

            // onNext is followed at once by onComplete, so each observable delivers a single list
            // and then ends.
            emitter.onNext(posts)
            emitter.onComplete()
        })
    }

    override fun getMyPosts() = createObservable<List<CommunityPost>> { emitter ->
        val activities = dao.getAll()
        // A pointer holding only the class and the stored id is enough for the equality
        // constraint, so the profile is never fetched.
        val userProfile = ParseObject.createWithoutData("CommunityProfile", getProfileId())

        getPosts(
            activities = activities,
            emitter = emitter,
            onQuery = { query ->
                query.whereEqualTo("authorProfile", userProfile)
            }
        )
    }

    /**
     * Works in two steps: it reads the user's PostUpvote rows, then loads the linked posts. The
     * final list follows the posts' own createdAt order from getAllPostsQuery, not the time of the
     * upvote.
     */
    override fun getMyUpvotedPosts() = createObservable<List<CommunityPost>> { emitter ->
        val activities = dao.getAll()

        val keys = listOf<String>(
            "userProfile.nickname",
            "post"
        )

        val userProfile = ParseObject.createWithoutData("CommunityProfile", getProfileId())

        ParseQuery<ParseObject>("PostUpvote")
            .include("CommunityProfile")
            .include("CommunityPost")
            .selectKeys(keys)
            .whereEqualTo("userProfile", userProfile)
            .orderByDescending("createdAt")
            .findInBackground(FindCallback<ParseObject> { objects, e ->
                if (e != null) {
                    emitter.onError(e)
                    return@FindCallback
                }

                // An upvote without a post pointer yields an empty string id here instead of null.
                val postIds = objects.map { parseObject: ParseObject ->
                    return@map parseObject.getParseObject("post")?.objectId.orEmpty()
                }

                // The second query starts from inside the first callback, so its errors and its
                // result go to the same emitter.
                getPosts(
                    activities = activities,
                    emitter = emitter,
                    onQuery = { query ->
                        query.whereContainedIn("objectId", postIds)
                    }
                )


            })
    }

    override fun getMyCommentedPosts() = createObservable<List<CommunityPost>> { emitter ->
        val activities = dao.getAll()

        val keys = listOf<String>(
            "post",
            "authorProfile.nickname",
            "authorProfile.role.label",
            "createdAt",
            "content"
        )

        val userProfile = ParseObject.createWithoutData("CommunityProfile", getProfileId())

        ParseQuery<ParseObject>("PostComment")
            .include("CommunityPost")
            .include("CommunityProfile")
            .include("CommunityRole")
            .selectKeys(keys)
            .whereEqualTo("authorProfile", userProfile)
            .orderByDescending("createdAt")
            .findInBackground(FindCallback<ParseObject> { objects, e ->
                if (e != null) {
                    emitter.onError(e)
                    return@FindCallback
                }

                // Pairs each post id with the user's comment on it. If the user commented twice on
                // one post, two pairs share that id.
                val postIdsAndComments = objects.map { parseObject: ParseObject ->

                    val postId = parseObject.getParseObject("post")?.objectId.orEmpty()

                    val authorProfile = parseObject.getParseObject("authorProfile")
                    val content = parseObject.getStringOrEmpty("content")
                    val nickname = authorProfile?.getString("nickname").orEmpty()
                    val createdAt = parseObject.createdAt
                    // The role label becomes camel case. It is empty when the profile, the role or
                    // the label is missing.
                    val authorRole = authorProfile?.getParseObject("role")
                        ?.let { it.getStringOrEmpty("label") }
                        ?.toCamelCase().orEmpty()

                    postId to PostComment(
                        content = content,
                        author = nickname,
                        createdAt = createdAt,
                        authorRole = authorRole
                    )

                }


                getPosts(
                    activities = activities, emitter = emitter, onQuery = { query ->
                        query.whereContainedIn("objectId",
                            postIdsAndComments.map { pair: Pair<String, PostComment> ->
                                pair.first
                            })
                    }, onEach = { post ->
                        val (_, postComment) = postIdsAndComments.first { it.first == post.id }
                        post.userComment = postComment
                    }

                )
            })
    }

    /**
     * Follows the same two steps as getMyUpvotedPosts but reads PostBookmark rows, so the posts
     * are again ordered by post creation time, not by bookmark time.
     */
    override fun getMyBookmarkedPosts() = createObservable<List<CommunityPost>> { emitter ->
        val activities = dao.getAll()

        val keys = listOf<String>(
            "userProfile.nickname",
            "post"
        )

        val userProfile = ParseObject.createWithoutData("CommunityProfile", getProfileId())

        ParseQuery<ParseObject>("PostBookmark")
            .include("CommunityProfile")
            .include("CommunityPost")
            .selectKeys(keys)
            .whereEqualTo("userProfile", userProfile)
            .orderByDescending("createdAt")
            .findInBackground(FindCallback<ParseObject> { objects, e ->
                if (e != null) {
                    emitter.onError(e)
                    return@FindCallback
                }

                val postIds = objects.map { parseObject: ParseObject ->
                    return@map parseObject.getParseObject("post")?.objectId.orEmpty()
                }

                getPosts(
                    activities = activities,
                    emitter = emitter,
                    onQuery = { query ->
                        query.whereContainedIn("objectId", postIds)
                    }
                )
            })
    }

    /**
     * The stored community id serves as the CommunityProfile object id in every pointer built
     * above.
     */
    private fun getProfileId(): String {
        return sharedPrefs.communityId
    }

    /**
     * getPosts passes this stored username to ParseMapper along with each post.
     */
    private fun getNickName(): String {
        return sharedPrefs.communityUsername
    }
}
