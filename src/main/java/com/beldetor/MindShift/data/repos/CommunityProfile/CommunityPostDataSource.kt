/*
 * Declares a single save operation whose Observable emits a Boolean result.
 */
package com.beldetor.MindShift.data.repos.CommunityProfile

import com.beldetor.MindShift.data.models.local.CommunityPost
import io.reactivex.Observable

interface CommunityPostDataSource {
    fun savePost(post: CommunityPost): Observable<Boolean>
}
