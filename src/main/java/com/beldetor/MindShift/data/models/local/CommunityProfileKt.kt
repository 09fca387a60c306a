@file:JvmName("CommunityProfileKt")

package com.beldetor.MindShift.data.models.local

/**
 * Day is zero-padded to two digits; the month abbreviation follows the default locale.
 */
internal const val MY_ACTIVITY_DATE_PATTERN = "MMM dd, yyyy"
