/*
 * Completed state of an experiment, holding its timestamp, what happened, the result and a
 * reflection, and parcelling them field by field in a fixed order.
 */
package com.beldetor.MindShift.data.models.local.beliefexperiment

import android.os.Parcel
import android.os.Parcelable

class Completed(var completedDateTimeStamp: Long, var whatHappened: String, var result: BeliefExperimentResult, var reflection: String):
    BeliefExperimentState() {

    /**
     * The result is read with this class's loader and must not be null; writeToParcel stores it
     * with writeParcelable in the same position.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readParcelable(Completed::class.java.classLoader)!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(completedDateTimeStamp)
        parcel.writeString(whatHappened)
        parcel.writeParcelable(result, flags)
        parcel.writeString(reflection)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Completed> {
        override fun createFromParcel(parcel: Parcel): Completed {
            return Completed(parcel)
        }

        override fun newArray(size: Int): Array<Completed?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Valid only when both free-text answers contain non-whitespace characters; an empty or
     * spaces-only entry fails.
     */
    override fun isValid(): Boolean {
        return whatHappened.isNotBlank() && reflection.isNotBlank()
    }
}
