/*
 * Turns a post timestamp into a short relative-age label, measured against the fixed `today`
 * instant given at construction. getDateDifference moves the post date forward by one calendar
 * unit at a time, largest first, and compares it with `today` to pick a formatter. Posts a year or
 * a week old get a month-and-day date, and newer ones get a count with a unit suffix.
 */
package com.beldetor.MindShift.data.models

import com.beldetor.MindShift.common.extensions.isDeviceInFrench
import java.util.Calendar
import java.util.Date
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

class PostDateFormatter(private val today: Date) {

    fun getDateDifference(postDate: Date): String {
        // The first match wins, so a post 90 minutes old fails the day check but passes the hour
        // check and gives 5,400,000 / 3,600,000 = "1h". Posts under a second old, or dated after
        // `today`, fall through to "now".
        return when {
            (today.time >= plus(postDate, Calendar.YEAR)) -> formatFullDate(postDate)
            (today.time >= plus(postDate, Calendar.DATE, 7)) -> formatPartialDate(postDate)
            (today.time >= plus(postDate, Calendar.DATE)) -> formatDays(postDate)
            (today.time >= plus(postDate, Calendar.HOUR)) -> formatHours(postDate)
            (today.time >= plus(postDate, Calendar.MINUTE)) -> formatMinutes(postDate)
            (today.time >= plus(postDate, Calendar.SECOND)) -> formatSeconds(postDate)

            else -> {
                "now"
            }
        }
    }

    private fun formatFullDate(date: Date): String {
        return formatDate(date, "MMM dd',' yyyy")
    }

    private fun formatPartialDate(date: Date): String {
        return formatDate(date, "MMM dd")
    }

    private fun formatDays(date: Date): String {
        val daySuffix = if (isDeviceInFrench()) "j" else "d"
        // This counts whole days in system-zone local time, so a post 3 days 5 hours old gives
        // "3d", or "3j" when isDeviceInFrench returns true.
        val betweenDays = ChronoUnit.DAYS.between(date.toLocalDateTime(), today.toLocalDateTime())
        return "$betweenDays$daySuffix"
    }

    private fun formatHours(date: Date): String {
        val difference = today.time - date.time
        return "${difference / HOURS}h"
    }

    private fun formatMinutes(date: Date): String {
        val difference = today.time - date.time
        return "${difference / MINUTES}min"
    }

    private fun formatSeconds(date: Date): String {
        val difference = today.time - date.time
        return "${difference / SECONDS}s"
    }

    private fun plus(date: Date, field: Int, amount: Int = 1): Long {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(field, amount)
        return calendar.time.time
    }

    private fun Date.toLocalDateTime(): LocalDateTime {
        return Instant.ofEpochMilli(time)
            .atZone(ZoneId.systemDefault())
            .toLocalDateTime()
    }

    private fun formatDate(date: Date, formatPattern: String): String {
        // The pattern has no explicit locale, so month abbreviations follow the device default
        // locale, and the quoted comma prints as a literal.
        return date.toLocalDateTime().format(DateTimeFormatter.ofPattern(formatPattern))
    }

    companion object {
        private const val MILLIS = 1000
        private const val SECONDS = MILLIS
        private const val MINUTES = 60 * SECONDS
        private const val HOURS = 60 * MINUTES
    }
}
