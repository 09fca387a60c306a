/*
 * Passes savePost unchanged to the data source given at construction. The private constructor
 * leaves the companion SingleParamSingletonHolder as the only way to build an instance.
 */
package com.beldetor.MindShift.data.repos.CommunityProfile

import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.data.models.local.CommunityPost
import io.reactivex.Observable

class CommunityPostRepository private constructor(private val remoteDataSource: CommunityPostDataSource)
    : CommunityPostDataSource{
    override fun savePost(post: CommunityPost): Observable<Boolean> {
        return remoteDataSource.savePost(post)
    }

    companion object : SingleParamSingletonHolder<CommunityPostRepository, CommunityPostDataSource>(::CommunityPostRepository)
}
