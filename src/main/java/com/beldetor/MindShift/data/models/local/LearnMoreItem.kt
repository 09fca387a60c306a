/*
 * LearnMoreItem is one block of article content, holding an element kind, its text, an optional
 * url and bullet, and an int marking the last item in a list. JSON keys map through
 * SerializedName. In a parcel it writes four strings, then a flag and the int when present.
 */
package com.beldetor.MindShift.data.models.local

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LearnMoreItem(@SerializedName("element") val element: String,
                    @SerializedName("content") val content: String,
                    @SerializedName("url") val url: String? = null,
                    @SerializedName("bullet") var bullet: String? = null,
                    @SerializedName("last_list_item") var isLastListItem: Int? = 0) : Parcelable {

    /**
     * Only the value 1 means last, so null, 0 or any other number gives false.
     */
    fun isLast() = isLastListItem?.let { it == 1 } ?: false

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(element)
        parcel.writeString(content)
        parcel.writeString(url)
        parcel.writeString(bullet)
        // Presence flag followed by the value, or a single 0 when absent
        isLastListItem?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<LearnMoreItem> {
        override fun createFromParcel(parcel: Parcel): LearnMoreItem {
            // Element and content are read with !!, so a null there throws, while url and bullet
            // may come back null.
            return LearnMoreItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt() != 0) parcel.readInt() else null)
        }

        override fun newArray(size: Int): Array<LearnMoreItem?> {
            return arrayOfNulls(size)
        }
    }
}
