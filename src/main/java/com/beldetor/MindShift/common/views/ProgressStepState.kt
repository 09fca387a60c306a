/*
 * Names the three states of a progress step, each tied to an integer from 0 to 2 that fromInt maps
 * back to its state.
 */
package com.beldetor.MindShift.common.views

enum class ProgressStepState(val progress: Int) {
    COMPLETED(0),
    CURRENT(1),
    UPCOMING(2);

    companion object {
        private val map = values().associateBy(ProgressStepState::progress)
        fun fromInt(progress: Int): ProgressStepState {
            // Values outside 0..2 throw IllegalArgumentException, so the lookup below always finds
            // an entry; fromInt(1), for example, gives CURRENT.
            require(progress in 0..2)
            return map[progress]!!
        }
    }
}
