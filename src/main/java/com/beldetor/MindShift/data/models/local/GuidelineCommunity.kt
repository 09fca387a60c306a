/*
 * GuidelineCommunity pairs an id with a body of text and writes both to a Parcel as two strings in
 * that order. createFromParcel must read them back in the same order for the values to land in the
 * right fields.
 */
package com.beldetor.MindShift.data.models.local

import android.os.Parcel
import android.os.Parcelable

class GuidelineCommunity(val id: String = "",
                         var body: String = "") : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(body)
    }

    companion object CREATOR : Parcelable.Creator<GuidelineCommunity> {
        override fun createFromParcel(parcel: Parcel): GuidelineCommunity {
            // Both reads use !!, so a parcel holding a null string in either place throws instead
            // of building the object.
            return GuidelineCommunity(
                parcel.readString()!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<GuidelineCommunity?> {
            return arrayOfNulls(size)
        }
    }
}
