/*
 * Implements the announcement and community contract by passing every call, with its arguments
 * unchanged, to the one data source it is built with. It returns that source's Observable as is,
 * with no caching, mapping or error handling of its own. Because the constructor is private, the
 * companion object is the only place that builds an instance.
 */
package com.beldetor.MindShift.data.repos.AnnouncementCommunityRepo

import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.data.models.ReportReason
import com.beldetor.MindShift.data.models.local.AnnouncementCommunity
import com.beldetor.MindShift.data.models.local.CommunityPost
import com.beldetor.MindShift.data.models.local.PostComment
import com.beldetor.MindShift.data.models.local.PostTag

import io.reactivex.Observable

import java.util.Date

class AnnouncementRepository private constructor(
    private val remoteDataSource: AnnouncementDataSource
) : AnnouncementDataSource {

    // region Announcements
    override fun getAnnouncements(): Observable<List<AnnouncementCommunity>> =
        remoteDataSource.getAnnouncements()
    // endregion

    // region Community
    // region Posts
    override fun getTags(): Observable<List<PostTag>> =
        remoteDataSource.getTags()

    /**
     * The override leaves out the default for tags, but Kotlin overrides keep the interface
     * default, so callers can still omit tags here.
     */
    override fun getPosts(tags: List<PostTag>, lastPostDate: Date?): Observable<List<CommunityPost>> =
        remoteDataSource.getPosts(tags, lastPostDate)

    override fun getReportReasons(): Observable<List<ReportReason>> =
        remoteDataSource.getReportReasons()
    // endregion

    // region Comments
    override fun getComments(postId: String): Observable<List<PostComment>> =
        remoteDataSource.getComments(postId)

    override fun shareComment(postId: String, content: String): Observable<Unit> =
        remoteDataSource.shareComment(postId, content)
    // endregion

    // region User actions
    override fun upvotePost(postId: String): Observable<String> {
        // The emitted String is the upvote id that downvotePost needs later, so callers must keep
        // it to undo the vote.
        return remoteDataSource.upvotePost(postId)
    }

    override fun downvotePost(upvoteId: String): Observable<Unit> {
        return remoteDataSource.downvotePost(upvoteId)
    }

    /**
     * The emitted String is the bookmark id that unbookmarkPost needs later.
     */
    override fun bookmarkPost(postId: String): Observable<String> {
        return remoteDataSource.bookmarkPost(postId)
    }

    override fun unbookmarkPost(bookmarkId: String): Observable<Unit> {
        return remoteDataSource.unbookmarkPost(bookmarkId)
    }

    /**
     * Passes the whole post and reason objects through, so the source decides which of their
     * fields to send.
     */
    override fun reportPost(post: CommunityPost, reason: ReportReason): Observable<Unit> {
        return remoteDataSource.reportPost(post, reason)
    }

    /**
     * Deletion gets the full post rather than an id, unlike the vote and bookmark calls.
     */
    override fun deletePost(post: CommunityPost): Observable<Unit> {
        return remoteDataSource.deletePost(post)
    }
    // endregion
    // endregion

    companion object : SingleParamSingletonHolder<AnnouncementRepository, AnnouncementDataSource>(::AnnouncementRepository)
}
