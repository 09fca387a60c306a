/*
 * Turns check-ins grouped under integer keys into two shapes: a flat list for a sectioned list
 * view, and bar chart data for the last sixteen days. For the chart, the map's keys are looked up
 * by day of month for each of those sixteen days, oldest first, and missing days get an empty
 * list. Each day's check-ins are then sorted, turned into at most three bars around that day's
 * column and coloured from their moods. Entries and colours are appended in the same order, so the
 * dataset's colour list lines up bar for bar.
 */
package com.beldetor.MindShift.common.utils

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.beldetor.MindShift.data.models.local.SavedCheckIn
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class ChartUtils(private val context: Context) {
    /**
     * For each map value in iteration order, adds the first check-in's dateString as a section
     * header and then all of that section's check-ins; every list must be non-empty, since first()
     * throws on an empty one.
     */
    fun formatDataForList(sectionedMap: Map<Int, List<SavedCheckIn>>) : List<Any> {
        val resultList = mutableListOf<Any>()
        sectionedMap.values.forEach {
            resultList.add(it.first().dateString)
            resultList.addAll(it)
        }
        return resultList.toList()
    }

    fun formatDataForBarChart(sectionedMap: Map<Int, List<SavedCheckIn>>) : BarData {
        val mappedData = fillEmptyDays(sectionedMap)
        val entries = mutableListOf<BarEntry>()
        val colors = mutableListOf<Int>()
        mappedData.forEachIndexed { index, data ->
            val checkIns = data.second.sortedBy { it.timestamp }
            val dayDataSet = convertToBarEntries(checkIns, index)
            // convertToBarEntries drops check-ins beyond the third, so the colours are cut to the
            // same count; five check-ins give three entries and three colours.
            val dayColors = getColors(checkIns.take(dayDataSet.size))
            entries.addAll(dayDataSet)
            colors.addAll(dayColors)
        }
        val barDataSet = BarDataSet(entries, "BarDataSet")
        barDataSet.colors = colors.toList()
        return BarData(barDataSet)
    }

    private fun fillEmptyDays(sectionedMap: Map<Int, List<SavedCheckIn>>) : ArrayList<Pair<Int, List<SavedCheckIn>>> {
        val mappedDays = arrayListOf<Pair<Int, List<SavedCheckIn>>>()
        val days = getPreviousDays()
        days.forEach {
            // Keeping empty days in the list keeps each day's index equal to its column: index 0
            // is fifteen days ago and index 15 is today.
            val checkIns = sectionedMap[it] ?: emptyList()
            mappedDays.add(Pair(it, checkIns))
        }
        return mappedDays
    }

    private fun getPreviousDays() : ArrayList<Int> {
        val days = arrayListOf<Int>()
        val today = LocalDate.now()
        // Sixteen days, oldest first; if today is the 20th, this yields 5, 6, ... 20.
        for (i in 15L downTo 0L) {
            val currentDate = today.minus(i, ChronoUnit.DAYS)
            days.add(currentDate.dayOfMonth)
        }
        return days
    }

    private fun convertToBarEntries(checkIns: List<SavedCheckIn>, index: Int) : List<BarEntry> {
        // The bars of a day are placed symmetrically around the centre of that day's column.
        val ordinal = index + 0.5f
        // Column n spans n to n+1. For index 2 the centre is 2.5: two bars sit at 2.40875 and
        // 2.59125, and three bars sit at 2.3175, 2.5 and 2.6825. Any check-ins after the third are
        // ignored.
        return when(checkIns.size) {
            0 -> emptyList()
            1 -> listOf(BarEntry(ordinal, checkIns[0].anxietyLevel))
            2 -> listOf(BarEntry(ordinal - 0.01f - 0.08125f, checkIns[0].anxietyLevel), BarEntry(ordinal + 0.01f + 0.08125f, checkIns[1].anxietyLevel))
            else -> listOf(BarEntry(ordinal - 0.1625f - 0.02f, checkIns[0].anxietyLevel), BarEntry(ordinal, checkIns[1].anxietyLevel), BarEntry(ordinal + 0.1625f + 0.02f, checkIns[2].anxietyLevel))
        }
    }

    private fun getColors(checkIns: List<SavedCheckIn>) : List<Int> {
        // statusBarColor is used as a colour resource id, resolved against the context's theme by
        // ContextCompat.
        return checkIns.map { resolveColor(it.mood.statusBarColor) }
    }

    @ColorInt
    private fun resolveColor(color: Int) : Int {
        return ContextCompat.getColor(context, color)
    }
}
