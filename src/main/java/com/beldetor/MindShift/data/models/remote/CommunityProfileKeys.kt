/*
 * Holds only the CommunityProfile record name, the same value as AuthorKeys.ENTRY_KEY.
 */
package com.beldetor.MindShift.data.models.remote

class CommunityProfileKeys {
    companion object {
        const val ENTRY_KEY = "CommunityProfile"
    }
}
