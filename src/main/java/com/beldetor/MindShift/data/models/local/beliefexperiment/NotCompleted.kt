/*
 * Singleton state for an unfinished experiment; it is always valid and is parcelled as a single
 * marker int.
 */
package com.beldetor.MindShift.data.models.local.beliefexperiment

import android.os.Parcel
import android.os.Parcelable

object NotCompleted: BeliefExperimentState() {

    override fun isValid(): Boolean {
        return true
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    @JvmField
    val CREATOR: Parcelable.Creator<NotCompleted> = object : Parcelable.Creator<NotCompleted> {
        override fun createFromParcel(parcel: Parcel): NotCompleted? {
            // writeToParcel always writes 1, so this returns the singleton; a 0 in the parcel
            // yields null instead.
            return if (parcel.readInt() != 0) NotCompleted else null
        }
        override fun newArray(size: Int): Array<NotCompleted?> {
            return arrayOfNulls(size)
        }
    }
}
