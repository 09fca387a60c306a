/*
 * Answers each activity query by passing the call unchanged to the data source given at
 * construction and returning that Observable as is, with no caching or merging. The private
 * constructor leaves the companion SingleParamSingletonHolder, built from the constructor
 * reference, as the only way to get an instance.
 */
package com.beldetor.MindShift.data.repos.CommunityMyActivityRepo

import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.data.models.local.CommunityPost
import io.reactivex.Observable

class CommunityMyActivityRepository private constructor(private val remoteDataSource: CommunityMyActivityDataSource) :
    CommunityMyActivityDataSource {

    override fun getMyPosts(): Observable<List<CommunityPost>> {
        return remoteDataSource.getMyPosts()
    }

    override fun getMyCommentedPosts(): Observable<List<CommunityPost>> {
        return remoteDataSource.getMyCommentedPosts()
    }

    override fun getMyUpvotedPosts(): Observable<List<CommunityPost>> {
        return remoteDataSource.getMyUpvotedPosts()
    }

    override fun getMyBookmarkedPosts(): Observable<List<CommunityPost>> {
        return remoteDataSource.getMyBookmarkedPosts()
    }

    companion object : SingleParamSingletonHolder<CommunityMyActivityRepository, CommunityMyActivityDataSource>(::CommunityMyActivityRepository)
}
