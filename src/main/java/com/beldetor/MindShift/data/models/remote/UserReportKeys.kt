/*
 * Record name and field keys for CommunityUserReport: type, post and reason.
 */
package com.beldetor.MindShift.data.models.remote

class UserReportKeys {
    companion object {
        const val ENTRY_KEY = "CommunityUserReport"

        const val TYPE = "type"
        const val POST = "post"
        const val REASON = "reason"
    }
}
