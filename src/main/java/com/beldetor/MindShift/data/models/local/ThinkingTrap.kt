/*
 * Holds one thinking trap's texts, filled by Gson through the SerializedName keys, and maps the
 * trap's id to drawable resources for a small and a large icon. Identity rests on the id alone, so
 * equals and hashCode ignore every text field. The trap travels between Android components as a
 * Parcelable, where writeToParcel and CREATOR must agree on field order.
 */
package com.beldetor.MindShift.data.models.local

import android.os.Parcel
import android.os.Parcelable
import com.beldetor.MindShift.R
import com.google.gson.annotations.SerializedName

/**
 * @property id the ID of the thinking trap
 * @property title the title of the thinking trap
 * @property description the description of the thinking trap
 * @property question the question associated with the thinking trap
 * @property unbalanced the unbalanced view of the thinking trap
 * @property balanced the balanced view of the thinking trap
 */
class ThinkingTrap(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String,
    @SerializedName("question") val question: String,
    @SerializedName("unbalanced") val unbalanced: String,
    @SerializedName("balanced") val balanced: String
) : Parcelable {
    /**
     * Ids 1 to 9 each pick their own small icon; any other id, for example 0 or 10, falls back to
     * the unsure icon.
     */
    val smallIcon: Int
        get() = when (id) {
            1 -> R.drawable.ic_traps_fortunetelling
            2 -> R.drawable.ic_traps_danger
            3 -> R.drawable.ic_traps_catastrophizing
            4 -> R.drawable.ic_traps_mindreading
            5 -> R.drawable.ic_traps_blackwhite
            6 -> R.drawable.ic_traps_generalization
            7 -> R.drawable.ic_traps_filtering
            8 -> R.drawable.ic_traps_should
            9 -> R.drawable.ic_traps_emotional
            else -> R.drawable.ic_traps_unsure
        }

    /**
     * Uses the same id mapping as smallIcon but returns the large variants, so a new id needs a
     * branch in both getters.
     */
    val largeIcon: Int
        get() = when (id) {
            1 -> R.drawable.ic_traps_fortunetelling_large
            2 -> R.drawable.ic_traps_danger_large
            3 -> R.drawable.ic_traps_catastrophizing_large
            4 -> R.drawable.ic_traps_mindreading_large
            5 -> R.drawable.ic_traps_blackwhite_large
            6 -> R.drawable.ic_traps_generalization_large
            7 -> R.drawable.ic_traps_filtering_large
            8 -> R.drawable.ic_traps_should_large
            9 -> R.drawable.ic_traps_emotional_large
            else -> R.drawable.ic_traps_unsure_large
        }

    /**
     * Two traps with the same id are equal even when their titles or descriptions differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThinkingTrap) return false
        return id == other.id
    }

    /**
     * Returning the id keeps hashCode consistent with equals, which compares only the id.
     */
    override fun hashCode(): Int {
        return id
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the id and then the five strings in this order; createFromParcel reads them back in
     * the same order, so the two must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(title)
        writeString(description)
        writeString(question)
        writeString(unbalanced)
        writeString(balanced)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThinkingTrap> = object : Parcelable.Creator<ThinkingTrap> {
            // The non-null assertions make a null string in the parcel throw a
            // NullPointerException instead of producing a trap with a null text.
            override fun createFromParcel(source: Parcel): ThinkingTrap = ThinkingTrap(
                id = source.readInt(),
                title = source.readString()!!,
                description = source.readString()!!,
                question = source.readString()!!,
                unbalanced = source.readString()!!,
                balanced = source.readString()!!
            )

            override fun newArray(size: Int): Array<ThinkingTrap?> = arrayOfNulls(size)
        }
    }

}
