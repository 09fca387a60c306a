/*
 * Holds one belief experiment category read from JSON by Gson, with its text prompts and examples,
 * and derives display resources from its id. The three computed properties map ids 1 to 5 to fixed
 * drawables and colors, and send every other id to the "other" variant. The Parcel constructor and
 * writeToParcel must keep the same field order, an int id followed by eight strings, because the
 * category is passed between Android components and is also embedded inline inside
 * DraftBeliefExperiment's parcel.
 */
package com.beldetor.MindShift.data.models.local.beliefexperiment

import android.os.Parcel
import android.os.Parcelable
import com.beldetor.MindShift.R
import com.google.gson.annotations.SerializedName

class BeliefExperimentCategory(
    @SerializedName("id") val id: Int,
    @SerializedName("category") val title: String,
    @SerializedName("description") val description: String,
    @SerializedName("situation") val situation: String,
    @SerializedName("prediction") val prediction: String,
    @SerializedName("situation_example") val exampleSituation: String,
    @SerializedName("prediction_example") val examplePrediction: String,
    @SerializedName("outcome_example") val exampleOutcome: String,
    @SerializedName("reflection_example") val exampleReflection: String
) : Parcelable {

    /**
     * Recomputed on each access from id; for example, id 3 gives the relationship drawable, while
     * id 0 or 7 falls through to the other drawable.
     */
    val image: Int
        get() {
            return when (id) {
                1 -> R.drawable.ic_belief_experiment_category_work
                2 -> R.drawable.ic_belief_experiment_category_school
                3 -> R.drawable.ic_belief_experiment_category_relationship
                4 -> R.drawable.ic_belief_experiment_category_social
                5 -> R.drawable.ic_belief_experiment_category_daily_life
                else -> R.drawable.ic_belief_experiment_category_other
            }
        }

    /**
     * Uses the same id mapping as image, but returns a color resource for the title text.
     */
    val fontColor: Int
        get() {
            return when (id) {
                1 -> R.color.belief_experiment_category_work_title_text
                2 -> R.color.belief_experiment_category_school_title_text
                3 -> R.color.belief_experiment_category_relationships_title_text
                4 -> R.color.belief_experiment_category_social_title_text
                5 -> R.color.belief_experiment_category_daily_life_title_text
                else -> R.color.belief_experiment_category_other_title_text
            }
        }

    /**
     * White variant of the category drawable, chosen by the same id mapping.
     */
    val icon: Int
        get() {
            return when (id) {
                1 -> R.drawable.ic_belief_experiment_category_work_white
                2 -> R.drawable.ic_belief_experiment_category_school_white
                3 -> R.drawable.ic_belief_experiment_category_relationship_white
                4 -> R.drawable.ic_belief_experiment_category_social_white
                5 -> R.drawable.ic_belief_experiment_category_daily_life_white
                else -> R.drawable.ic_belief_experiment_category_other_white
            }
        }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; each readString is non-null
     * asserted, so a parcel holding a null string throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(situation)
        parcel.writeString(prediction)
        parcel.writeString(exampleSituation)
        parcel.writeString(examplePrediction)
        parcel.writeString(exampleOutcome)
        parcel.writeString(exampleReflection)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Creator that Android uses to rebuild instances; DraftBeliefExperiment also calls
     * createFromParcel directly.
     */
    companion object CREATOR : Parcelable.Creator<BeliefExperimentCategory> {
        override fun createFromParcel(parcel: Parcel): BeliefExperimentCategory {
            return BeliefExperimentCategory(parcel)
        }

        override fun newArray(size: Int): Array<BeliefExperimentCategory?> {
            return arrayOfNulls(size)
        }
    }

}
