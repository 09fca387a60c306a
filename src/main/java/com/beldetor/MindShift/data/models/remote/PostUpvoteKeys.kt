/*
 * Record name and field keys for PostUpvote, pairing a post with a user profile.
 */
package com.beldetor.MindShift.data.models.remote

class PostUpvoteKeys {
    companion object {
        const val ENTRY_KEY = "PostUpvote"

        const val POST = "post"
        const val USER_PROFILE = "userProfile"
    }
}
