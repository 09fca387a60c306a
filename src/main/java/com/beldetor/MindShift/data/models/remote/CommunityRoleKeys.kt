/*
 * Record name and label field key for the CommunityRole record.
 */
package com.beldetor.MindShift.data.models.remote

class CommunityRoleKeys {
    companion object {
        const val ENTRY_KEY = "CommunityRole"

        const val LABEL = "label"
    }
}
