/*
 * Guideline repository that passes every request straight through to the data source it wraps.
 */
package com.beldetor.MindShift.data.repos.GuidelinesCommunityRepo

import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.data.models.local.GuidelineCommunity

import io.reactivex.Observable

class GuidelinesRepository private constructor(private val remoteDataSource: GuidelinesDataSource) : GuidelinesDataSource {
    /**
     * Instances come only through this holder, which calls the private constructor with one data
     * source.
     */
    companion object : SingleParamSingletonHolder<GuidelinesRepository, GuidelinesDataSource>(::GuidelinesRepository)

    override fun getGuideline(): Observable<GuidelineCommunity> {
        return remoteDataSource.getGuideline()
    }
}
