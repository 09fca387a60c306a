/*
 * Maps integer codes to policy kinds; fromInt throws on unknown codes.
 */
package com.beldetor.MindShift.data.models.local

enum class Policy(val value: Int)
{
    TOS(0),
    PRIVACY(1);

    companion object
    {
        private val map = Policy.values().associateBy(Policy::value)

        fun fromInt(value: Int) = map[value]!!
    }
}
