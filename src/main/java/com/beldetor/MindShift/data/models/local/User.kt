/*
 * Holds a user's profile fields, all optional and null by default, and passes them between Android
 * components as a Parcelable.
 */
package com.beldetor.MindShift.data.models.local

import android.os.Parcel
import android.os.Parcelable

data class User(
    val id: String? = null,
    val email: String? = null,
    val name: String? = null,
    val birthDate: String? = null,
    val country: String? = null,
    val province: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString accepts null, so absent fields survive the round trip; the six fields must be
     * read back in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(email)
        writeString(name)
        writeString(birthDate)
        writeString(country)
        writeString(province)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<User> = object : Parcelable.Creator<User> {
            // Unlike ThinkingTrap, this reads without non-null assertions, so fields that were
            // null come back as null.
            override fun createFromParcel(source: Parcel): User = User(
                id = source.readString(),
                email = source.readString(),
                name = source.readString(),
                birthDate = source.readString(),
                country = source.readString(),
                province = source.readString()
            )

            override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
        }
    }
}
