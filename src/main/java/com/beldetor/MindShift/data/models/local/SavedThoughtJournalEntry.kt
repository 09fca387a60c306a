/*
 * Holds a stored thought-journal entry with its ID, creation date, worry, thinking traps and
 * balanced thought. It derives date and time strings from the creation date and parcels the whole
 * entry for passing between Android components. Thinking traps are flattened into a count followed
 * by each trap's own parcel data, and CREATOR reads them back in that same order.
 */
package com.beldetor.MindShift.data.models.local

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

class SavedThoughtJournalEntry(
    val id: String,
    val createdAt: Date,
    var worry: String,
    var thinkingTraps: ArrayList<ThinkingTrap>,
    var balancedThought: String
) : ThoughtJournalEntry(),
    Parcelable {
    private val localDateTime by lazy {
        LocalDateTime.ofInstant(
            DateTimeUtils.toInstant(createdAt),
            ZoneId.systemDefault()
        )
    }

    val dayOfMonth by lazy {
        localDateTime.dayOfMonth
    }

    val dateString by lazy {
        val dtf = DateTimeFormatter.ofPattern("EEEE',' MMMM d',' yyyy")
        localDateTime.format(dtf)
    }

    val timeString by lazy {
        val dtf = DateTimeFormatter.ofPattern("h':'mm a")
        localDateTime.format(dtf)
    }

    val timeDateString by lazy {
        val dtf = DateTimeFormatter.ofPattern("MMM d',' h':'mm a")
        localDateTime.format(dtf)
    }

    /**
     * Joins trap ids with commas and no spaces: traps with ids 1 and 4 give "1,4", and an empty
     * list gives an empty string.
     */
    fun getThinkingTrapIdsAsString(): String {
        return thinkingTraps.joinToString(",") { it.id.toString() }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeSerializable(createdAt)
        dest.writeString(worry)
        // The size goes first so that createFromParcel knows how many trap records to read before
        // balancedThought.
        dest.writeInt(thinkingTraps.size)
        thinkingTraps.forEach {
            it.writeToParcel(dest, 0)
        }
        dest.writeString(balancedThought)
    }

    companion object CREATOR : Parcelable.Creator<SavedThoughtJournalEntry> {
        override fun createFromParcel(source: Parcel): SavedThoughtJournalEntry {
            val id = source.readString()
            val createdAt = source.readSerializable() as Date
            val worry = source.readString()

            val size = source.readInt()
            val traps = ArrayList<ThinkingTrap>(size)
            for (i in 0 until size) {
                traps.add(ThinkingTrap.CREATOR.createFromParcel(source))
            }

            val balanced = source.readString()
            // A null id, worry or balancedThought read from the parcel makes the !! throw a
            // NullPointerException.
            return SavedThoughtJournalEntry(id!!, createdAt, worry!!, traps, balanced!!)
        }

        override fun newArray(size: Int): Array<SavedThoughtJournalEntry?> {
            return arrayOfNulls(size)
        }
    }
}
