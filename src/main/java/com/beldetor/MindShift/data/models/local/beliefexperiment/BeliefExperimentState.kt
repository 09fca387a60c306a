/*
 * Sealed experiment state; each state reports whether its data is valid.
 */
package com.beldetor.MindShift.data.models.local.beliefexperiment

import android.os.Parcelable

sealed class BeliefExperimentState: Parcelable {
    abstract fun isValid(): Boolean
}
