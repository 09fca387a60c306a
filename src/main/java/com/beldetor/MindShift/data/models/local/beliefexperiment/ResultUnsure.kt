/*
 * A belief experiment result type with no fields of its own, built from a fixed value and resource
 * ids. It parcels as a single marker int.
 */
package com.beldetor.MindShift.data.models.local.beliefexperiment

import android.os.Parcel
import android.os.Parcelable
import com.beldetor.MindShift.R

class ResultUnsure : BeliefExperimentResult(
    2,
    R.string.belief_experiment_result_unsure,
    R.string.belief_experiment_result_unsure_long,
    R.color.belief_experiment_result_unsure_list_item,
    R.string.belief_experiment_result_summary_unsure
) {
    override fun describeContents(): Int = 0

    /**
     * The 1 is a presence marker. CREATOR creates a ResultUnsure only when the int it reads is
     * non-zero, and returns null otherwise.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ResultUnsure> {
            override fun createFromParcel(parcel: Parcel) =
                if (parcel.readInt() != 0) ResultUnsure() else null

            override fun newArray(size: Int): Array<ResultUnsure?> = arrayOfNulls(size)
        }
    }
}
