/*
 * Passes every CommunityProfileDataSource call unchanged to the data source given at construction
 * and adds no caching or logic of its own. The private constructor means instances are created
 * only through the companion object.
 */
package com.beldetor.MindShift.data.repos.CommunityProfile

import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.data.models.local.CommunityProfile
import io.reactivex.Observable

class CommunityProfileRepository private constructor(private val remoteDataSource: CommunityProfileDataSource)
    : CommunityProfileDataSource {
    override fun saveCommunityProfile(profile: CommunityProfile): Observable<Boolean> {
        return remoteDataSource.saveCommunityProfile(profile)
    }

    override fun getCommunityProfile(): Observable<CommunityProfile> {
        return remoteDataSource.getCommunityProfile()
    }

    override fun deleteProfile(profile: CommunityProfile): Observable<Unit> {
        return remoteDataSource.deleteProfile(profile)
    }

    override fun getBanReason(): Observable<String> {
        return remoteDataSource.getBanReason()
    }

    /**
     * The constructor reference is handed to SingleParamSingletonHolder, which takes a
     * CommunityProfileDataSource as its single parameter.
     */
    companion object : SingleParamSingletonHolder<CommunityProfileRepository, CommunityProfileDataSource>(::CommunityProfileRepository) {

    }
}
