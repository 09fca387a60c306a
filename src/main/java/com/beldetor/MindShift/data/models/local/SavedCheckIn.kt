/*
 * Holds a stored check-in with its object ID and epoch-second timestamp, adds lazily formatted
 * date and time strings, and parcels itself for passing between Android components. Mood, anxiety,
 * comments and symptoms go to the CheckIn base class. writeToParcel and CREATOR must keep the same
 * field order so a parceled check-in is rebuilt intact.
 */
package com.beldetor.MindShift.data.models.local

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

class SavedCheckIn(
    val objectId: String,
    val timestamp: Long,
    private val _moodLevel: Int,
    private var _anxietyLevel: Int = 0,
    private var _comments: String = "",
    private var _symptoms: String = ""
) :
    CheckIn(_moodLevel, _anxietyLevel, _comments, _symptoms), Parcelable {
    /**
     * Converts the epoch-second timestamp in the device's default zone on first access. Every
     * string below derives from this one value, so a later zone change does not alter them.
     */
    private val localDateTime by lazy {
        LocalDateTime.ofInstant(
            Instant.ofEpochSecond(timestamp),
            ZoneId.systemDefault()
        )
    }

    val dayOfMonth by lazy {
        localDateTime.dayOfMonth
    }

    val dateString by lazy {
        // Month names in these patterns follow the default locale of the JVM.
        val dtf = DateTimeFormatter.ofPattern("MMM d',' yyyy")
        localDateTime.format(dtf)
    }

    val timeString by lazy {
        val dtf = DateTimeFormatter.ofPattern("h':'mm a")
        localDateTime.format(dtf)
    }

    val dateTimeString by lazy {
        val dtf = DateTimeFormatter.ofPattern("MMMM d',' h':'mm a")
        localDateTime.format(dtf)
    }

    val frenchDateTimeString by lazy {
        val dtf = DateTimeFormatter.ofPattern("d MMMM',' HH' h 'mm")
        localDateTime.format(dtf)
    }


    /**
     * When user's anxiety level is greater than 7, or if they rated their mood as awful,
     * or if they have more than 3 symptoms, they may need help.
     */
    fun mayNeedHelp() = anxietyLevel > 7 || mood is Mood.Awful || symptomsList.size > 3

    override fun toString(): String =
        "Object ID: $objectId, Timestamp: $timestamp, Mood: $moodLevel, Anxiety: $anxietyLevel, Comments: $comments, Symptoms: $symptoms"

    /**
     * Two check-ins with the same objectId are equal even if their mood, anxiety or text differ,
     * which keeps equals consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SavedCheckIn) return false
        return objectId == other.objectId
    }

    override fun hashCode(): Int {
        return objectId.hashCode()
    }

    /**
     * The order here must match the argument order in createFromParcel, or values land in the
     * wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(objectId)
        dest.writeLong(timestamp)
        dest.writeInt(_moodLevel)
        dest.writeInt(anxietyLevel)
        dest.writeString(comments)
        dest.writeString(symptoms)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SavedCheckIn> {
        /**
         * Each readString is forced with !!, so a null string in the parcel throws a
         * NullPointerException.
         */
        override fun createFromParcel(source: Parcel): SavedCheckIn {
            return SavedCheckIn(
                source.readString()!!,
                source.readLong(),
                source.readInt(),
                source.readInt(),
                source.readString()!!,
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SavedCheckIn?> {
            return arrayOfNulls(size)
        }
    }
}
