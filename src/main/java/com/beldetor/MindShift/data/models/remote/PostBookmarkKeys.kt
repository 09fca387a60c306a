package com.beldetor.MindShift.data.models.remote

/**
 * Keys for the PostBookmark custom object
 */
class PostBookmarkKeys {
    companion object {
        /**
         * Links a userProfile to a post; values must match remote field names.
         */
        const val ENTRY_KEY = "PostBookmark"
        const val USER_PROFILE = "userProfile"
        const val POST = "post"
    }
}
