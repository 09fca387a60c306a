/*
 * Wraps the Parse backend for community announcements, tags, posts, comments, report reasons,
 * upvotes, bookmarks, reports and post deletion, exposing each call as an RxJava Observable. Every
 * method builds its ParseQuery or ParseObject inside Observable.create, so nothing reaches the
 * network until something subscribes. On success the background callback emits one list, id or
 * Unit and then completes; on failure it emits an error. getPosts also reads local activity rows
 * from the DAO so each mapped post carries its stored upvote and bookmark ids. Those ids come from
 * upvotePost and bookmarkPost and are later passed to downvotePost and unbookmarkPost.
 */
package com.beldetor.MindShift.data.repos.AnnouncementCommunityRepo

import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.data.models.ParseMapper.getStringOrEmpty
import com.beldetor.MindShift.common.exceptions.SaveException
import com.beldetor.MindShift.common.extensions.isDeviceInFrench
import com.beldetor.MindShift.common.extensions.toCamelCase
import com.beldetor.MindShift.data.db.PostActivityDao
import com.beldetor.MindShift.data.models.ParseMapper
import com.beldetor.MindShift.data.models.PostDateFormatter
import com.beldetor.MindShift.data.models.ReportReason
import com.beldetor.MindShift.data.models.local.AnnouncementCommunity
import com.beldetor.MindShift.data.models.local.CommunityPost
import com.beldetor.MindShift.data.models.local.PostComment
import com.beldetor.MindShift.data.models.local.PostTag
import com.beldetor.MindShift.data.repos.SharedPrefs
import com.parse.ParseObject
import com.parse.ParseQuery
import io.reactivex.Observable
import java.util.Date

/**
 * dao supplies the locally stored upvote and bookmark ids that getPosts attaches to each post, and
 * sharedPrefs supplies the community nickname passed to the post mapper.
 */
class AnnouncementRemoteDataSource(
    private val dao: PostActivityDao,
    private val sharedPrefs: SharedPrefs
): AnnouncementDataSource {


    /**
     * Fetches only announcements whose published flag is true and emits them as one list, with no
     * paging or ordering.
     */
    override fun getAnnouncements(): Observable<List<AnnouncementCommunity>> {
        return Observable.create { emitter ->
            try {
                val pQuery = ParseQuery<ParseObject>("CommunityAnnouncement").apply {
                    whereEqualTo("published", true)
                }
                // The error is dropped if the subscriber has already disposed; on success the
                // whole result is mapped and emitted in a single onNext.
                pQuery.findInBackground { list, exception ->
                    if (exception != null) { if (!emitter.isDisposed) emitter.onError(exception) }
                    else{
                        emitter.onNext(list.map { ParseMapper.createAnnouncementCommunityFromParse(it) })
                        emitter.onComplete()
                    }
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) emitter.onError(e)
            }
        }
    }

    override fun getTags(): Observable<List<PostTag>> {
        return Observable.create { emitter ->
            try {
                // The Parse class name is taken from the local model's simple name, so renaming
                // PostTag changes which backend class is queried.
                val pQuery = ParseQuery<ParseObject>(PostTag::class.java.simpleName).apply {
                    include("PostTagCategory")
                    whereEqualTo("isActive", true)
                    // Only these keys are fetched, so a field that getTagFromParseObj starts
                    // reading must also be added to this list.
                    selectKeys(listOf("category.identifierLabel", "englishLabel", "frenchLabel"))
                }

                pQuery.findInBackground { list, exception ->
                    if (exception != null) emitter.onError(exception)
                    else{
                        emitter.onNext(list.map { ParseMapper.getTagFromParseObj(it) })
                        emitter.onComplete()
                    }
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) emitter.onError(e)
            }
        }
    }

    /**
     * Pages backwards in time: a null lastPostDate gives the newest page, and otherwise only posts
     * created strictly before that date are returned. For example, passing the createdAt of the
     * last post of page one yields the next COMMUNITY_POSTS_PER_PAGE older posts.
     */
    override fun getPosts(tags: List<PostTag>, lastPostDate: Date?): Observable<List<CommunityPost>> {
        val nickname = sharedPrefs.communityUsername
        // Both the nickname and the reference date are captured when getPosts is called, not when
        // the Observable is subscribed, so relative post dates are measured from the call time.
        val dateFormatter = PostDateFormatter(Date())
        return Observable.create { emitter ->
            try {
                // Runs synchronously on the subscribing thread and is loaded once, so every post
                // in the page is matched against the same snapshot.
                val postActivities = dao.getAll()
                val pQuery = ParseQuery<ParseObject>(CommunityPost::class.java.simpleName).apply {
                    include("CommunityProfile")
                    include("CommunityRole")
                    include("PostTag")
                    include("PostTagCategory")

                    //paging
                    if(lastPostDate != null) whereLessThan("createdAt", lastPostDate)

                    // An empty tag list applies no tag filter. Otherwise the tags are turned into
                    // id-only pointers, and posts whose tags array holds any of them are matched.
                    if(tags.isNotEmpty()){
                        val tagRefs = tags.map{ ParseObject.createWithoutData(PostTag::class.java.simpleName, it.id)}
                        whereContainedIn("tags", tagRefs)
                    }
                    setLimit(Constants.COMMUNITY_POSTS_PER_PAGE)
                    // Dotted paths pull fields from the pointed-to profile, role, tag and category
                    // objects; any field the mapper reads that is not listed here comes back
                    // unset.
                    val postCols = listOf("content", "upvotesCount", "commentsCount", "createdAt", "reportsCount", "authorProfile.nickname", "authorProfile.role.label", "tags.identifierLabel", "tags.index", "tags.category.identifierLabel", "tags.category.index", "tags.category.englishLabel", "tags.category.frenchLabel", "tags.englishLabel", "tags.frenchLabel")

                    //ordering
                    addDescendingOrder("createdAt")
                    selectKeys(postCols)
                }

                pQuery.findInBackground{ posts, error ->
                    if (error != null) {emitter.onError(error)}
                    else{
                        val res = posts!!.map {post ->
                            // Locally stored upvote/bookmark ids for this post, if any
                            val activity = postActivities.find{ it.postId == post.objectId }
                            val upvoteId = activity?.upvoteId
                            val bookmarkId = activity?.bookmarkId
                            ParseMapper.createCommunityPostFromParse(post, upvoteId, bookmarkId, nickname, dateFormatter)
                        }
                        emitter.onNext(res)
                        emitter.onComplete()
                    }
                }
            }catch (e: Exception){
                if (!emitter.isDisposed) emitter.onError(e)
            }
        }
    }

    override fun getReportReasons(): Observable<List<ReportReason>> {
        return Observable.create{ emit ->
            val query = ParseQuery<ParseObject>("CommunityUserReportType")
            query.whereEqualTo("isActive", true)
            query.addAscendingOrder("index")
            // The label language is chosen once per subscription: frenchLabel when the device is
            // in French, englishLabel otherwise.
            val field = if (isDeviceInFrench()) "frenchLabel" else "englishLabel"

            query.findInBackground { list, e ->
                if(e != null) emit.onError(e)
                try {
                    // Each reason keeps the report type's objectId, which reportPost later turns
                    // back into a pointer, together with the label in the chosen language.
                    emit.onNext(list.map { obj -> ReportReason(obj.objectId, obj.getStringOrEmpty(field)) })
                    emit.onComplete()
                }catch (e:Exception){
                    if(!emit.isDisposed) emit.onError(e)
                }
            }
        }
    }

    override fun getComments(postId: String): Observable<List<PostComment>> {
        return Observable.create { emitter ->
            val query = ParseQuery<ParseObject>(PostComment::class.java.simpleName).apply{
                include("CommunityPost")
                include("CommunityProfile")
                include("CommunityRole")
                // A pointer carrying only the post's objectId is enough to filter comments by post
                // without fetching the post itself.
                val post = ParseObject(CommunityPost::class.java.simpleName).also { it.objectId = postId }
                whereEqualTo("post", post)
                selectKeys(listOf("post", "authorProfile.nickname", "authorProfile.role.label", "createdAt", "content"))
                // Comments are returned oldest first, unlike posts, which are returned newest
                // first.
                addAscendingOrder("createdAt")
            }

            query.findInBackground{ list, e ->
                if(e != null) emitter.onError(e)
                try {
                    emitter.onNext(list.map{
                        // When a comment has no author profile, its nickname and role fall back to
                        // empty strings. When a role is present, its label is converted to camel
                        // case.
                        val profile = it.getParseObject("authorProfile")
                        PostComment(
                            it.getStringOrEmpty("content"),
                            profile?.getString("nickname") ?: "",
                            it.createdAt,
                            profile?.getParseObject("role")?.let { role -> role.getStringOrEmpty("label") }?.toCamelCase() ?: ""
                        )
                    })
                    emitter.onComplete()
                } catch (e: Exception) {
                    if(!emitter.isDisposed) emitter.onError(e)
                }
            }
        }
    }


    override fun shareComment(postId: String, content: String): Observable<Unit> {
        return Observable.create { emit ->
            val parseObj = ParseObject(PostComment::class.java.simpleName).apply {
                put("post", ParseObject.createWithoutData("CommunityPost", postId))
                put("content", content)
            }

            parseObj.saveInBackground{
                if (it == null){
                    emit.onNext(Unit)
                    emit.onComplete()
                }
                else emit.onError(SaveException(it))
            }
        }
    }

    override fun upvotePost(postId: String): Observable<String> {
        return Observable.create { emit ->
            val parseObj = ParseObject("PostUpvote").apply {
                put("post", ParseObject.createWithoutData("CommunityPost", postId))
            }

            parseObj.saveInBackground{
                if (it == null){
                    // The objectId is read only after a successful save and is emitted so the
                    // caller can keep it; downvotePost deletes by this upvote id, not by the post
                    // id.
                    emit.onNext(parseObj.objectId)
                    emit.onComplete()
                }
                else emit.onError(SaveException(it))
            }
        }
    }

    override fun downvotePost(upvoteId: String): Observable<Unit> {
        return Observable.create{ emitter ->
            val upvote = ParseObject.createWithoutData("PostUpvote", upvoteId)
            upvote.deleteInBackground{
                if (it == null){
                    emitter.onNext(Unit)
                    emitter.onComplete()
                }
                else emitter.onError(SaveException(it))
            }
        }
    }

    override fun bookmarkPost(postId: String): Observable<String> {
        return Observable.create { emit ->
            val parseObj = ParseObject("PostBookmark").apply {
                put("post", ParseObject.createWithoutData("CommunityPost", postId))
            }

            parseObj.saveInBackground{
                if (it == null){
                    // Emits the new bookmark's objectId, which unbookmarkPost later needs in order
                    // to remove it.
                    emit.onNext(parseObj.objectId)
                    emit.onComplete()
                }
                else emit.onError(SaveException(it))
            }
        }
    }

    override fun unbookmarkPost(bookmarkId: String): Observable<Unit> {
        return Observable.create{ emitter ->
            val bookmark = ParseObject.createWithoutData("PostBookmark", bookmarkId)
            bookmark.deleteInBackground{
                if (it == null){
                    emitter.onNext(Unit)
                    emitter.onComplete()
                }
                else emitter.onError(SaveException(it))
            }
        }
    }

    override fun reportPost(post: CommunityPost, reason: ReportReason): Observable<Unit> {
        return Observable.create { emit ->
            val postObj = ParseObject.createWithoutData(CommunityPost::class.java.simpleName, post.id)
            val type = ParseObject.createWithoutData("CommunityUserReportType", reason.id)

            // The report stores the reason's label text as well as a pointer to the report type,
            // so both the text and its type id reach the backend.
            val report = ParseObject("CommunityUserReport").apply {
                put("post", postObj)
                put("reason", reason.text)
                put("type", type)
            }

            report.saveInBackground{
                if(it != null) emit.onError(SaveException(it))
                else{
                    emit.onNext(Unit)
                    emit.onComplete()
                }
            }
        }
    }

    override fun deletePost(post: CommunityPost): Observable<Unit> {
        return Observable.create { e ->
            val userPost = ParseObject.createWithoutData(CommunityPost::class.java.simpleName, post.id)

            userPost.deleteInBackground {
                if(it != null) e.onError(SaveException(it))
                else{
                    e.onNext(Unit)
                    e.onComplete()
                }
            }
        }
    }

}
