/*
 * Names the CommunityPost record and its fields so every query and write uses one spelling.
 * KEYWORDS maps to "lcKeywords" and REPORT_COUNTS to "reportsCount", not to names matching the
 * constants.
 */
package com.beldetor.MindShift.data.models.remote

class CommunityPostKeys {
    companion object {
        const val ENTRY_KEY = "CommunityPost"

        const val ID = "objectId"
        const val COMMENTS_COUNT = "commentsCount"
        const val UPVOTES_COUNT = "upvotesCount"
        const val CONTENT = "content"
        const val TAGS = "tags"
        const val KEYWORDS = "lcKeywords"
        const val IS_HIDDEN = "isHidden"
        const val REPORT_COUNTS = "reportsCount"
        const val CREATED_AT = "createdAt"
        const val AUTHOR_PROFILE = "authorProfile"
    }
}
