/*
 * Parcelable comment on a post; isAdmin matches the author role ignoring case, and the default
 * empty role is never admin.
 */
package com.beldetor.MindShift.data.models.local

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.util.Date

@Parcelize
data class PostComment(
    val content: String,
    val author: String,
    val createdAt: Date,
    val authorRole: String = ""
):
    Parcelable {

    fun isAdmin(): Boolean = authorRole.equals("ADMIN", ignoreCase = true)
}
