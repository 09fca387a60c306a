/*
 * Editable belief experiment before completion: a category, the worry, a prediction and an
 * optional due date in epoch seconds. Its parcel holds the category's fields inline, then two
 * strings, then a flag and an optional long, and the Parcel constructor must read them in that
 * same order.
 */
package com.beldetor.MindShift.data.models.local.beliefexperiment

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

class DraftBeliefExperiment(
    var beliefExperimentCategory: BeliefExperimentCategory,
    var worryUnderTest: String = "",
    var prediction: String = "",
    var dueDate: Long? = null): BeliefExperiment(), Parcelable {

    /**
     * For the due date, a flag of 0 yields null without reading a long, and any nonzero flag reads
     * the long that follows it.
     */
    constructor(parcel: Parcel) : this(
        BeliefExperimentCategory.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        beliefExperimentCategory.writeToParcel(parcel, 0)
        parcel.writeString(worryUnderTest)
        parcel.writeString(prediction)
        // A presence flag precedes the optional due date
        dueDate?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Formats dueDate as epoch seconds in the device zone, with full weekday and month names, an
     * unpadded day and a four-digit year; a null dueDate gives an empty string.
     */
    val dateString: String
        get() {
            return dueDate?.let {
                LocalDateTime.ofInstant(Instant.ofEpochSecond(it), ZoneId.systemDefault()).
                    format(DateTimeFormatter.ofPattern("EEEE MMMM d',' yyyy"))
            } ?: ""
        }

    companion object CREATOR : Parcelable.Creator<DraftBeliefExperiment> {
        override fun createFromParcel(parcel: Parcel): DraftBeliefExperiment {
            return DraftBeliefExperiment(parcel)
        }

        override fun newArray(size: Int): Array<DraftBeliefExperiment?> {
            return arrayOfNulls(size)
        }
    }
}
