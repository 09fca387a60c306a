/*
 * Goal holds a goal's text with optional scheduled and completed times in epoch seconds, formats
 * those times as date strings in the device's default time zone, and can be written to and rebuilt
 * from an Android Parcel. writeToParcel and CREATOR.createFromParcel must keep the same field
 * order: id, content, then for each timestamp an int flag followed by the long only when the flag
 * is 1.
 */
package com.beldetor.MindShift.data.models.local

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

class Goal(val id: String = "",
           var content: String = "",
           var scheduledTimestamp: Long? = null,
           var completedTimestamp: Long? = null) : Parcelable {

    /**
     * Only a non-null, positive completedTimestamp counts as completed, so null and 0 both give
     * false.
     */
    fun isCompleted() = completedTimestamp?.let { it > 0L } ?: false

    // Timestamps are stored as epoch seconds
    fun getListHeaderDateString(): String {
        val scheduled = scheduledTimestamp ?: 0L
        val completed = completedTimestamp ?: 0L
        // A completed goal is headed by its completion date, any other by its scheduled date; with
        // no scheduled time the value 0 formats as the date of epoch second 0 in the local zone.
        val localDateTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(if (isCompleted()) completed else scheduled), ZoneId.systemDefault())
        val formatter = DateTimeFormatter.ofPattern("MMMM d',' yyyy")
        return localDateTime.format(formatter)
    }

    fun getScheduledDateDisplayString(): String {
        // Returns an empty string when no time is scheduled.
        return scheduledTimestamp?.let {
            val localDateTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(it), ZoneId.systemDefault())
            val formatter = DateTimeFormatter.ofPattern("EEEE MMMM d',' yyyy")
            localDateTime.format(formatter)
        } ?: ""
    }

    fun getCompletedDateDisplayString(): String {
        // Unlike isCompleted, this formats any non-null value, including 0.
        return completedTimestamp?.let {
            val localDateTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(it), ZoneId.systemDefault())
            val formatter = DateTimeFormatter.ofPattern("EEEE MMMM d',' yyyy")
            localDateTime.format(formatter)
        } ?: ""
    }

    override fun toString(): String {
        return content
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(content)

        // A null timestamp writes only the flag 0, so the reader must check the flag before
        // reading a long.
        scheduledTimestamp?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)

        completedTimestamp?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<Goal> {
        override fun createFromParcel(parcel: Parcel): Goal {
            // The reads follow the write order exactly, and the !! makes a null id or content in
            // the parcel throw.
            return Goal(
                parcel.readString()!!,
                parcel.readString()!!,
                if(parcel.readInt() != 0) parcel.readLong() else null,
                if(parcel.readInt() != 0) parcel.readLong() else null)
        }

        override fun newArray(size: Int): Array<Goal?> {
            return arrayOfNulls(size)
        }
    }
}
