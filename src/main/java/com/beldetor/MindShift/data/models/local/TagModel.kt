/*
 * Pairs a tag ID with its label and parcels both as strings, tagId first. As a data class it
 * compares by both fields, and CREATOR's !! throws if either string comes back null.
 */
package com.beldetor.MindShift.data.models.local

import android.os.Parcel
import android.os.Parcelable

data class TagModel(
    val tagId: String,
    val label: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tagId)
        dest.writeString(label)
    }

    companion object CREATOR : Parcelable.Creator<TagModel> {
        override fun createFromParcel(parcel: Parcel) = TagModel(
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<TagModel?> = arrayOfNulls(size)
    }
}
