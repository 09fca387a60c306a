/*
 * Declares profile operations as Observables: loading and saving the community profile, fetching a
 * ban reason as text, and deleting a given profile.
 */
package com.beldetor.MindShift.data.repos.CommunityProfile

import com.beldetor.MindShift.data.models.local.CommunityProfile
import io.reactivex.Observable

interface CommunityProfileDataSource {
    fun getCommunityProfile(): Observable<CommunityProfile>
    fun saveCommunityProfile(profile: CommunityProfile): Observable<Boolean>
    fun getBanReason(): Observable<String>
    fun deleteProfile(profile: CommunityProfile): Observable<Unit>
}
