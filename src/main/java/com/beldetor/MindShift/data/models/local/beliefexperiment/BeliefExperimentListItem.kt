/*
 * Rows for a belief experiment list, each tagged with a ViewType so an adapter can choose a header
 * or an item layout.
 */
package com.beldetor.MindShift.data.models.local.beliefexperiment

import com.beldetor.MindShift.common.adapters.ViewType

sealed class BeliefExperimentListItem {
    abstract val viewType: ViewType

    class HeaderItem(val title: String): BeliefExperimentListItem() {
        override val viewType = ViewType.HEADER

        /**
         * Two separately built headers with the same title compare equal, and hashCode combines
         * the same two fields so that it stays consistent with equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HeaderItem) return false
            if (title != other.title) return false
            return viewType == other.viewType
        }

        override fun hashCode(): Int {
            return title.hashCode() * 31 + viewType.hashCode()
        }
    }
    /**
     * Keeps default reference equality.
     */
    class SavedBeliefExperimentItem(val beliefExperiment: SavedBeliefExperiment): BeliefExperimentListItem() {
        override val viewType = ViewType.ITEM
    }
}
