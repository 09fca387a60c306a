/*
 * Habit is read from JSON, with the learn_more key mapped to learnMore, and can also cross a
 * Parcel. The numeric id picks the habit's icon and background drawable. In the parcel the list is
 * written as a count followed by each LearnMoreItem in order, and createFromParcel reads the count
 * first, then calls LearnMoreItem.createFromParcel that many times.
 */
package com.beldetor.MindShift.data.models.local

import android.os.Parcel
import android.os.Parcelable
import com.beldetor.MindShift.R
import com.google.gson.annotations.SerializedName

data class Habit(val id: Int,
                 val title: String,
                 @SerializedName("learn_more") val learnMore: List<LearnMoreItem>) : Parcelable {

    /**
     * Ids 1 to 5 each have their own icon, and any other id, such as 0 or 7, falls back to the
     * passion icon.
     */
    fun getIcon(): Int {
        return when(id) {
            1 -> R.drawable.ic_habit_eat_right
            2 -> R.drawable.ic_habit_sleep
            3 -> R.drawable.ic_habit_active
            4 -> R.drawable.ic_habit_fun
            5 -> R.drawable.ic_habit_friends
            else -> R.drawable.ic_habit_passion
        }
    }

    /**
     * Uses the same id mapping as getIcon, so an unknown id gets the passion background.
     */
    fun getBackground(): Int {
        return when(id) {
            1 -> R.drawable.bkg_habit_eat_right
            2 -> R.drawable.bkg_habit_sleep
            3 -> R.drawable.bkg_habit_active
            4 -> R.drawable.bkg_habit_fun
            5 -> R.drawable.bkg_habit_friends
            else -> R.drawable.bkg_habit_passion
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeInt(learnMore.size)
        // Items are written inline with flags 0, one after another, so their order in the parcel
        // matches the list order.
        learnMore.forEach { it.writeToParcel(parcel, 0) }
    }

    companion object CREATOR : Parcelable.Creator<Habit> {
        override fun createFromParcel(parcel: Parcel): Habit {
            val id = parcel.readInt()
            val title = parcel.readString()!!
            // The count written by writeToParcel tells how many items follow; a list of 3 reads
            // back exactly three LearnMoreItem records.
            val size = parcel.readInt()
            val learnMore = ArrayList<LearnMoreItem>(size)
            var i = 0
            while (i < size) {
                learnMore.add(LearnMoreItem.createFromParcel(parcel))
                i += 1
            }
            return Habit(id, title, learnMore)
        }

        override fun newArray(size: Int): Array<Habit?> {
            return arrayOfNulls(size)
        }
    }
}
