/*
 * Describes one chill zone audio exercise. Gson fills it from JSON keys such as "hex" and
 * "audio_male", and it moves between Android components as a Parcelable. The Parcel constructor
 * reads the id and then six strings in the same order writeToParcel writes them, turning a null
 * string into "".
 */
package com.beldetor.MindShift.data.models.local

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.beldetor.MindShift.R
import com.google.gson.annotations.SerializedName

class ChillZoneItem(
    @SerializedName("id")
    val id: Int,
    @SerializedName("hex")
    val tintHexCode: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("duration")
    val duration: String,
    @SerializedName("audio_male")
    val audioMale: String,
    @SerializedName("audio_female")
    val audioFemale: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(tintHexCode)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(duration)
        dest.writeString(audioMale)
        dest.writeString(audioFemale)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ChillZoneItem> {
            override fun createFromParcel(parcel: Parcel): ChillZoneItem {
                return ChillZoneItem(parcel)
            }

            override fun newArray(size: Int): Array<ChillZoneItem?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Builds a fixed breathing-exercise item with id 1, a set tint and male and female audio
         * file names. Its title, description and duration come from string resources, so they
         * follow the current configuration's language.
         */
        fun getItemForQuickRelief(context: Context): ChillZoneItem {
            return ChillZoneItem(
                1,
                "#6AABFF",
                context.getString(R.string.title_screen_breathing_exercises),
                context.getString(R.string.quick_relief_default_calm_breathing_description),
                context.getString(R.string.quick_relief_default_calm_breathing_duration),
                "calm_breathing_male.mp3",
                "calm_breathing_female.mp3"
            )
        }
    }
}
