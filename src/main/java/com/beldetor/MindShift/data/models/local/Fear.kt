/*
 * Models a fear with an ordered ladder of steps, an optional description and an optional
 * completion time in epoch seconds, plus its Parcel form. The ladder checks hand off to each
 * FearStep's own checks. completeStep changes step states, moving from the end of the list toward
 * the front. The three date helpers format the timestamp in the system time zone and return an
 * empty string when it is null. writeToParcel and CREATOR must keep the same field order.
 */
package com.beldetor.MindShift.data.models.local

import android.os.Parcel
import android.os.Parcelable

import com.beldetor.MindShift.data.models.local.FearLadderStepState.COMPLETED
import com.beldetor.MindShift.data.models.local.FearLadderStepState.ENABLED
import com.google.gson.Gson

import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

data class Fear(
    val id: String = "",
    var fear: String = "",
    var ladder: ArrayList<FearStep> = arrayListOf(),
    var description: String? = null,

    var completedTimeStamp: Long? = null,
) : Parcelable {
    /**
     * This is computed once at construction, so it reflects the timestamp passed in, not values
     * assigned to completedTimeStamp later.
     */
    private val isCompleted: Boolean = completedTimeStamp != null

    fun fearLadderAsJson(): String = Gson().toJson(ladder)

    fun isCompleted() = isCompleted

    fun hasValidStep(): Boolean = ladder.any { it.isValid() }

    fun hasInvalidStep(): Boolean = ladder.any { it.isInvalid() }

    /**
     * Because the ladder is climbed from its end toward the front, the first element is the final
     * rung; an empty ladder gives false.
     */
    fun hasEnabledLastStep(): Boolean = ladder.firstOrNull()?.state == ENABLED.value

    /**
     * Fully empty rows are ignored. At least one filled row must remain, and every filled row must
     * be valid. For example, rows ("", null) and ("walk", 3) pass, while ("walk", null) fails.
     */
    fun hasValidLadder(): Boolean =
        ladder.filter { it.isNotEmpty }.let {
            it.isNotEmpty() && it.none { fearStep -> fearStep.isInvalid() }
        }

    fun hasInvalidLadder(): Boolean = !hasValidLadder()

    fun completeStep(fearStep: FearStep) {
        if (!ladder.contains(fearStep)) return

        // The ladder is walked bottom-up: the step after the completed one becomes enabled
        ladder.asReversed().apply {
            // contains above guarantees a match. Lookup uses FearStep equality, so among equal
            // duplicates only the one nearest the list end changes.
            val currentIndex = indexOfFirst { it == fearStep }
            this[currentIndex].state = COMPLETED.value
            // For ladder [A, B, C], completing C enables B; completing A enables nothing because
            // getOrNull returns null.
            getOrNull(currentIndex + 1)?.state = ENABLED.value
        }
    }

    fun getListHeaderDateString(): String {
        return completedTimeStamp?.let {
            LocalDateTime.ofInstant(Instant.ofEpochSecond(it), ZoneId.systemDefault()).format(
                DateTimeFormatter.ofPattern("EEEE MMMM d',' yyyy")
            )
        } ?: ""
    }

    fun getDetailDateString(): String {
        return completedTimeStamp?.let {
            LocalDateTime.ofInstant(Instant.ofEpochSecond(it), ZoneId.systemDefault()).format(
                DateTimeFormatter.ofPattern("MMMM d',' yyyy")
            )
        } ?: ""
    }

    fun getTimeDisplayString(): String {
        return completedTimeStamp?.let {
            LocalDateTime.ofInstant(Instant.ofEpochSecond(it), ZoneId.systemDefault()).format(
                DateTimeFormatter.ofPattern("h':'mm a")
            ).replace("a.m.", "AM").replace("p.m.", "PM")
        } ?: ""
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(fear)
        parcel.writeInt(this.ladder.size)
        for (step in ladder) {
            step.writeToParcel(parcel, 0)
        }
        parcel.writeString(description)
        // A 1/0 flag tells the reader whether a long follows.
        if (completedTimeStamp != null) {
            parcel.writeInt(1)
            parcel.writeLong(completedTimeStamp!!)
        } else {
            parcel.writeInt(0)
        }

    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Fear> {
            override fun createFromParcel(parcel: Parcel): Fear {
                // Both strings were written from non-null fields, so the assertions hold for
                // parcels produced by writeToParcel.
                val id = parcel.readString()!!
                val fear = parcel.readString()!!
                val ladderSize = parcel.readInt()
                // Each step is read back with FearStep's creator, in the order writeToParcel wrote
                // them.
                val ladder = ArrayList<FearStep>(ladderSize).apply {
                    repeat(ladderSize) {
                        add(
                            FearStep.CREATOR.createFromParcel(parcel)
                        )
                    }
                }
                val description = parcel.readString()
                val completedTimeStamp = if (parcel.readInt() != 0) {
                    parcel.readLong()
                } else {
                    null
                }

                return Fear(
                    id = id,
                    fear = fear,
                    ladder = ladder,
                    description = description,
                    completedTimeStamp = completedTimeStamp
                )
            }

            override fun newArray(size: Int): Array<Fear?> {
                return arrayOfNulls(size)
            }
        }
    }
}
