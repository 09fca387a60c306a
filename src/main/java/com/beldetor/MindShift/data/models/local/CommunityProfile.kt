/*
 * Holds a parcelable community member profile and turns its creation date into a localized "joined
 * on" text for display.
 */
@file:JvmName("CommunityProfileKt")

package com.beldetor.MindShift.data.models.local

import android.content.res.Resources
import android.os.Parcelable
import com.beldetor.MindShift.R
import java.util.Date
import kotlinx.android.parcel.Parcelize
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

/**
 * Abbreviated month, two-digit day and four-digit year, so 5 March 2021 formats as "Mar 05, 2021"
 * in an English locale.
 */
internal const val MY_ACTIVITY_DATE_PATTERN = "MMM dd, yyyy"

@Parcelize
data class CommunityProfile(
    val id: String = "",
    var nickname: String = "",
    private val _createdAt: Date,
    val lastReportTime: Long,
    val reportsCount: Int,
    val role: CommunityRole,
    val user: User
) : Parcelable {

    fun getJoinedAt(resources: Resources): String =
        resources.getString(R.string.joined_on, getFormattedDate())

    /**
     * Converts the stored Date to an instant and then to the device's time zone before formatting,
     * so the day shown can vary by zone.
     */
    private fun getFormattedDate(): String =
        LocalDateTime.ofInstant(
            DateTimeUtils.toInstant(_createdAt),
            ZoneId.systemDefault()
        ).format(DateTimeFormatter.ofPattern(MY_ACTIVITY_DATE_PATTERN))
}
