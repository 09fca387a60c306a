/*
 * Contract for sources that turn a share request into an observable share response.
 */
package com.beldetor.MindShift.data.repos.ShareRepository

import com.beldetor.MindShift.data.models.local.ShareRequest
import com.beldetor.MindShift.data.models.remote.ShareResponse
import io.reactivex.Observable

interface ShareDataSource {
    fun getShareData(shareDataRequest: ShareRequest): Observable<ShareResponse>
}
