/*
 * Result meaning the prediction came true, with id 0 and fixed string and color resources passed
 * to the base class.
 */
package com.beldetor.MindShift.data.models.local.beliefexperiment

import android.os.Parcel
import android.os.Parcelable
import com.beldetor.MindShift.R

class PredictionCameTrue : BeliefExperimentResult(
    0,
    R.string.belief_experiment_result_true,
    R.string.belief_experiment_result_true_long,
    R.color.belief_experiment_result_true_list_item,
    R.string.belief_experiment_result_summary_came_true),
    Parcelable {

    /**
     * Only a marker int is written; the id and resource ids are constants that the constructor
     * restores.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PredictionCameTrue> {
        override fun createFromParcel(parcel: Parcel): PredictionCameTrue? {
            // A nonzero marker builds a fresh instance, and 0 returns null.
            return if (parcel.readInt() != 0) PredictionCameTrue() else null
        }

        override fun newArray(size: Int): Array<PredictionCameTrue?> {
            return arrayOfNulls(size)
        }
    }
}
