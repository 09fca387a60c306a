/*
 * Gson wrapper for the JSON object whose categories array holds BeliefExperimentCategory entries.
 */
package com.beldetor.MindShift.data.models.local.beliefexperiment

import com.google.gson.annotations.SerializedName

data class BeliefExperimentCategoryList(
    @SerializedName("categories") val categories: List<BeliefExperimentCategory>
)
