/*
 * Mutable parcelable journal entry whose fields all start empty.
 */
package com.beldetor.MindShift.data.models.local

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class DraftThoughtJournalEntry(
    var worry: String = "",
    var thinkingTraps: ArrayList<ThinkingTrap> = arrayListOf(),
    var balancedThought: String = ""
) : ThoughtJournalEntry(), Parcelable {

    /**
     * Joins the trap ids with commas and no spaces, so traps with ids 2 and 5 give "2,5".
     */
    fun getThinkingTrapIdsAsString() = thinkingTraps.map { it.id }.joinToString(",")
}
