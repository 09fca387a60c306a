/*
 * Quick relief kinds keyed by integer value; fromInt resolves only 0, 1, 2 and 4, and throws
 * NullPointerException for any other value.
 */
package com.beldetor.MindShift.data.models.local

enum class QuickReliefType(val value: Int)
{
    CALMBREATHING(0),
    MENTALVACATION(1),
    HELPFULTHINKING(2),
    // value 3 is not mapped
    ACTIVESTEPS(4);

    companion object
    {
        private val map = QuickReliefType.values()
            .associateBy(QuickReliefType::value)

        fun fromInt(value: Int) = map[value]!!
    }
}
