/*
 * Maps step states to the integers stored in FearStep.state. fromInt throws for any value other
 * than 0, 1 or 2.
 */
package com.beldetor.MindShift.data.models.local

enum class FearLadderStepState(val value: Int) {
    DISABLED(0), ENABLED(1), COMPLETED(2);

    companion object {
        private val map = values().associateBy { it.value }
        fun fromInt(value: Int): FearLadderStepState = map[value]!!
    }
}
