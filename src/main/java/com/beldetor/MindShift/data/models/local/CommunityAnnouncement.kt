/*
 * Parcelable announcement with an id, editable content and a link, all defaulting to empty
 * strings. Its Parcel constructor reads the three strings in the order writeToParcel writes them
 * (id, content, url) and replaces any null it reads with an empty string.
 */
package com.beldetor.MindShift.data.models.local

import android.os.Parcel
import android.os.Parcelable

class CommunityAnnouncement(
    val id: String = "",
    var content: String = "",
    var url: String = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(content)
        dest.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CommunityAnnouncement> {
            override fun createFromParcel(parcel: Parcel): CommunityAnnouncement {
                return CommunityAnnouncement(parcel)
            }

            override fun newArray(size: Int): Array<CommunityAnnouncement?> {
                return arrayOfNulls(size)
            }
        }
    }
}
