/*
 * Sealed base for experiment outcomes, pairing a numeric id with string and color resource ids; it
 * is Parcelable so it can be stored inside Completed.
 */
package com.beldetor.MindShift.data.models.local.beliefexperiment

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.StringRes

sealed class BeliefExperimentResult(
    val id: Int,
    @StringRes val nameResourceId: Int,
    @StringRes val detailStringResourceId: Int,
    @ColorRes val backgroundColorResourceId: Int,
    @StringRes val summary: Int): Parcelable {

    companion object {
        /**
         * Maps a stored number to a result: 0 means came true, 1 means overturned, and any other
         * value means unsure.
         */
        fun getResultFor(value: Int): BeliefExperimentResult {
            return when (value) {
                0 -> PredictionCameTrue()
                1 -> PredictionOverTurned()
                else -> ResultUnsure()
            }
        }
    }
}
