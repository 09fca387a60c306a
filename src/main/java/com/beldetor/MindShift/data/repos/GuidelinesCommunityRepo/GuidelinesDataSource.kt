/*
 * Contract for sources that fetch a single community guideline as an Observable stream.
 */
package com.beldetor.MindShift.data.repos.GuidelinesCommunityRepo

import com.beldetor.MindShift.data.models.local.GuidelineCommunity

import io.reactivex.Observable

interface GuidelinesDataSource {

    fun getGuideline(): Observable<GuidelineCommunity>
}
