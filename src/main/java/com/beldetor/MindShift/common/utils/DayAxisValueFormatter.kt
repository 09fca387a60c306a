/*
 * Labels x-axis positions with the first two letters of weekday names, counting back
 * Constants.DAYS_ON_GRAPH days from the weekday captured at construction and listing them oldest
 * first.
 */
package com.beldetor.MindShift.common.utils

import com.beldetor.MindShift.common.Constants
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import org.threeten.bp.LocalDate

class DayAxisValueFormatter(private val daysOfWeekNames: Array<String>) : IAxisValueFormatter {
    private val today = LocalDate.now().dayOfWeek

    private fun getDays() : List<String> {
        val previousDays = mutableListOf<String>()
        var i = 0L
        while (previousDays.size < Constants.DAYS_ON_GRAPH) {
            // DayOfWeek.minus wraps around the week: if today is Wednesday (ordinal 2), i = 3
            // gives Sunday (ordinal 6). Names are indexed by ordinal, Monday first, and each must
            // have at least two characters.
            val day = today.minus(i).ordinal
            previousDays.add(daysOfWeekNames[day].substring(0, 2))
            i += 1
        }
        return previousDays.reversed()
    }

    override fun getFormattedValue(value: Float, axis: AxisBase?) : String {
        // The value is truncated, so 2.5 labels index 2. Values outside the range get an empty
        // label.
        return if (value >= 0 && value < getDays().size) {
             getDays()[value.toInt()]
        } else {
            ""
        }
    }
}
