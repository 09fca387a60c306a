/*
 * Wraps the JSON "steps" array as a list of TakeAStepItem for Gson.
 */
package com.beldetor.MindShift.data.models.local

import com.google.gson.annotations.SerializedName

class TakeAStepList(
    @SerializedName("steps")
    val list: List<TakeAStepItem>
)
