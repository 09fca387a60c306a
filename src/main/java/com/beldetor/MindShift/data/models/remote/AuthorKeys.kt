/*
 * String keys for the CommunityProfile record and its nickname and role fields.
 */
package com.beldetor.MindShift.data.models.remote

class AuthorKeys {
    companion object {
        const val ENTRY_KEY = "CommunityProfile"

        const val NICKNAME = "nickname"
        const val ROLE = "role"
    }
}
