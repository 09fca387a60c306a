/*
 * Maps page numbers 1 to 3 to constants; fromInt throws IllegalArgumentException outside that
 * range, e.g. fromInt(0).
 */
package com.beldetor.MindShift.common.views

enum class Page(val value: Int){
    ONE(1),
    TWO(2),
    THREE(3);

    companion object {
        private val map = values().associateBy(Page::value)
        fun fromInt(progress: Int) : Page {
            require(1 <= progress && 3 >= progress)
            return map.getValue(progress)
        }
    }
}
