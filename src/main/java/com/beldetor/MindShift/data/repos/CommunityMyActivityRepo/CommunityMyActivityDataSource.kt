/*
 * Declares four queries, each returning an Observable of CommunityPost lists, one for each kind of
 * activity: posts, comments, upvotes and bookmarks.
 */
package com.beldetor.MindShift.data.repos.CommunityMyActivityRepo

import com.beldetor.MindShift.data.models.local.CommunityPost
import io.reactivex.Observable

interface CommunityMyActivityDataSource {
    fun getMyPosts(): Observable<List<CommunityPost>>
    fun getMyCommentedPosts(): Observable<List<CommunityPost>>
    fun getMyUpvotedPosts(): Observable<List<CommunityPost>>
    fun getMyBookmarkedPosts(): Observable<List<CommunityPost>>
}
