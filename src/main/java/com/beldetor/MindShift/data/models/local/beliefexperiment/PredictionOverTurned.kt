/*
 * A belief experiment result type with no fields of its own. It passes fixed values and resource
 * ids to BeliefExperimentResult. Parceling stores only a marker int, which is enough to rebuild
 * the instance.
 */
package com.beldetor.MindShift.data.models.local.beliefexperiment

import android.os.Parcel
import android.os.Parcelable
import com.beldetor.MindShift.R

class PredictionOverTurned : BeliefExperimentResult(
    1,
    R.string.belief_experiment_result_untrue,
    R.string.belief_experiment_result_untrue_long,
    R.color.belief_experiment_result_untrue_list_item,
    R.string.belief_experiment_result_summary_over_turned
) {
    override fun describeContents(): Int = 0

    /**
     * Writes 1 as a presence marker. CREATOR reads it back, and only a non-zero value yields an
     * instance; zero yields null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(1)
}

   companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PredictionOverTurned> {
            override fun createFromParcel(parcel: Parcel) =
                if (parcel.readInt() != 0) PredictionOverTurned() else null

            override fun newArray(size: Int): Array<PredictionOverTurned?> = arrayOfNulls(size)
        }
    }
}
