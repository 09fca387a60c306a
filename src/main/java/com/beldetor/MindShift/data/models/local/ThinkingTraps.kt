/*
 * Wraps the list of traps stored under the "traps" JSON key.
 */
package com.beldetor.MindShift.data.models.local

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class ThinkingTraps(@SerializedName("traps") val list: ArrayList<ThinkingTrap>)
