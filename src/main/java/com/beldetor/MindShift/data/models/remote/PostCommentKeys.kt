/*
 * Record and field keys for PostComment. The content, createdAt and authorProfile keys are spelled
 * the same as in CommunityPostKeys.
 */
package com.beldetor.MindShift.data.models.remote

class PostCommentKeys {
    companion object {
        const val ENTRY_KEY = "PostComment"

        const val POST = "post"
        const val CONTENT = "content"
        const val CREATED_AT = "createdAt"
        const val AUTHOR_PROFILE = "authorProfile"
    }
}
