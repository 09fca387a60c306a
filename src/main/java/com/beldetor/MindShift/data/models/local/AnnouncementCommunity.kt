/*
 * Parcelable holder for a community announcement. It carries English and French text, an author, a
 * published flag, a link and an optional author profile. The Parcel constructor must read fields
 * in exactly the order writeToParcel writes them, because reordering one side without the other
 * shifts every later field.
 */
package com.beldetor.MindShift.data.models.local

import com.beldetor.MindShift.common.extensions.creatorOf
import android.os.Parcel
import android.os.Parcelable

class AnnouncementCommunity(
    val position: Int,
    val englishContent: String = "",
    val frenchContent: String = "",
    val author: User,
    val published: Boolean,
    val url: String = "",
    val authorProfile: CommunityProfile?
) : Parcelable {
    constructor(p: Parcel) : this(
        p.readInt(),
        p.readString() ?: "",
        p.readString() ?: "",
        User.CREATOR.createFromParcel(p),
        p.readInt() != 0,
        p.readString() ?: "",
        if (p.readInt() != 0) creatorOf<CommunityProfile>().createFromParcel(p) else null
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(position)
        dest.writeString(englishContent)
        dest.writeString(frenchContent)
        author.writeToParcel(dest, 0)
        // Booleans travel as an int, 1 for true and 0 for false, and the constructor treats any
        // nonzero value as true.
        dest.writeInt(if (published) 1 else 0)
        dest.writeString(url)
        authorProfile?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: run {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AnnouncementCommunity> {
            override fun createFromParcel(parcel: Parcel): AnnouncementCommunity {
                return AnnouncementCommunity(parcel)
            }

            override fun newArray(size: Int): Array<AnnouncementCommunity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
