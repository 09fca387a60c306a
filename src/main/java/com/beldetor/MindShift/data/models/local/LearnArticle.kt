/*
 * LearnArticle is an article built from JSON, with learn_more mapped to learnMore, whose id
 * chooses a gradient background. It writes to a Parcel with the same layout as Habit: the id, the
 * title, a count, then each LearnMoreItem inline. Because it is not a data class, two articles
 * with equal fields are still unequal.
 */
package com.beldetor.MindShift.data.models.local

import android.os.Parcel
import android.os.Parcelable
import com.beldetor.MindShift.R
import com.google.gson.annotations.SerializedName

class LearnArticle(val id: Int,
                   val title: String,
                   @SerializedName("learn_more") val learnMore: List<LearnMoreItem>) : Parcelable {

    /**
     * Ids 2 and 6 give purple, 3 and 5 give pink, and 4 gives red; id 1 and any other id give
     * blue.
     */
    fun getBackgroundGradient(): Int {
        return when(id) {
            2 -> R.drawable.gradient_learn_article_purple
            3 -> R.drawable.gradient_learn_article_pink
            4 -> R.drawable.gradient_learn_article_red
            5 -> R.drawable.gradient_learn_article_pink
            6 -> R.drawable.gradient_learn_article_purple
            else -> R.drawable.gradient_learn_article_blue
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeInt(learnMore.size)
        learnMore.forEach { it.writeToParcel(parcel, 0) }
    }

    companion object CREATOR : Parcelable.Creator<LearnArticle> {
        override fun createFromParcel(parcel: Parcel): LearnArticle {
            val id = parcel.readInt()
            val title = parcel.readString()!!
            // The count comes before the items, so reading it first tells the loop how many
            // LearnMoreItem records to take.
            val size = parcel.readInt()
            val learnMore = ArrayList<LearnMoreItem>(size)
            var i = 0
            while (i < size) {
                learnMore.add(LearnMoreItem.createFromParcel(parcel))
                i += 1
            }
            return LearnArticle(id, title, learnMore)
        }

        override fun newArray(size: Int): Array<LearnArticle?> {
            return arrayOfNulls(size)
        }
    }


}
