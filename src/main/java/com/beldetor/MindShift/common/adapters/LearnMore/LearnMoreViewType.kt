package com.beldetor.MindShift.common.adapters.LearnMore

/**
 * The row types of LearnMoreAdapter, one per learn-more element.
 */
enum class LearnMoreViewType(val value: Int) {
    TITLE(0), SUBTITLE(1), PARAGRAPH(2), LINK(3), ORDEREDLISTITEM(4), UNORDEREDLISTITEM(5), IMAGE(6), VIDEO(7);

    companion object {
        fun fromInt(value: Int): LearnMoreViewType = values().first { it.value == value }
    }
}
