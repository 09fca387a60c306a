/*
 * Keys for the CommunityUserReportType record. Its fields match TagsKeys, except that this record
 * has no category field.
 */
package com.beldetor.MindShift.data.models.remote

class ReportReasonKeys {
    companion object {
        const val ENTRY_KEY = "CommunityUserReportType"
        const val INDEX = "index"
        const val IDENTIFIER_LABEL = "identifierLabel"
        const val ENGLISH_LABEL = "englishLabel"
        const val FRENCH_LABEL = "frenchLabel"
        const val IS_ACTIVE = "isActive"
    }
}
