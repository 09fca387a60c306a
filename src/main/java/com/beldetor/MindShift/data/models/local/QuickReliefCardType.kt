/*
 * Two card types keyed by integer value; fromInt throws NullPointerException for any value other
 * than 0 or 1.
 */
package com.beldetor.MindShift.data.models.local

enum class QuickReliefCardType(val value: Int)
{
    GROUND_YOURSELF(0),
    SHIFT_YOUR_THINKING(1);

    companion object
    {
        private val map = QuickReliefCardType.values()
            .associateBy(QuickReliefCardType::value)

        fun fromInt(value: Int) = map[value]!!
    }

}
