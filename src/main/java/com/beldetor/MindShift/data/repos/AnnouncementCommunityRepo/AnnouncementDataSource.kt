/*
 * Declares the data contract for announcements and the community feed: reading announcements,
 * tags, posts, comments and report reasons, and acting on posts. Each call returns an RxJava
 * Observable. Calls that create something return a String id that the matching undo call later
 * takes.
 */
package com.beldetor.MindShift.data.repos.AnnouncementCommunityRepo

import com.beldetor.MindShift.data.models.ReportReason
import com.beldetor.MindShift.data.models.local.AnnouncementCommunity
import com.beldetor.MindShift.data.models.local.CommunityPost
import com.beldetor.MindShift.data.models.local.PostComment
import com.beldetor.MindShift.data.models.local.PostTag

import io.reactivex.Observable

import java.util.Date

interface AnnouncementDataSource {

    // region Announcements
    fun getAnnouncements(): Observable<List<AnnouncementCommunity>>
    // endregion

    // region Community
    // region Posts
    fun getTags(): Observable<List<PostTag>>
    /**
     * Callers may leave out tags and get an empty list, but they must pass lastPostDate, which may
     * be null.
     */
    fun getPosts(tags: List<PostTag> = listOf(), lastPostDate: Date?): Observable<List<CommunityPost>>
    fun getReportReasons(): Observable<List<ReportReason>>
    // endregion

    // region Comments
    fun getComments(postId: String): Observable<List<PostComment>>
    fun shareComment(postId: String, content: String): Observable<Unit>
    // endregion

    // region User actions
    fun upvotePost(postId: String): Observable<String>
    /**
     * Takes the id emitted by upvotePost, not the post id.
     */
    fun downvotePost(upvoteId: String): Observable<Unit>

    fun bookmarkPost(postId: String): Observable<String>
    /**
     * Takes the id emitted by bookmarkPost, not the post id.
     */
    fun unbookmarkPost(bookmarkId: String): Observable<Unit>

    fun reportPost(post: CommunityPost, reason: ReportReason): Observable<Unit>

    fun deletePost(post: CommunityPost): Observable<Unit>
    // endregion

    // endregion
}
