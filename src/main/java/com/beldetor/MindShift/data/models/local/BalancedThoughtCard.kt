/*
 * Pairs each thinking trap with a gradient background chosen by its position in the list.
 */
package com.beldetor.MindShift.data.models.local

import com.beldetor.MindShift.R

class BalancedThoughtCard(val thinkingTrap: ThinkingTrap, val backgroundResId: Int) {

    companion object {
        fun fromThinkingTrapList(list: ArrayList<ThinkingTrap>): List<BalancedThoughtCard> {
            return list.mapIndexed { index, thinkingTrap ->
                BalancedThoughtCard(thinkingTrap, getBackgroundForIndex(index))
            }
        }

        private fun getBackgroundForIndex(index: Int): Int {
            // Only the first three positions get distinct gradients. From index 3 on, the first
            // gradient repeats, so four traps get first, second, third, first.
            return when (index) {
                0 -> R.drawable.gradient_first_balanced_thought_bkg
                1 -> R.drawable.gradient_second_balanced_thought_bkg
                2 -> R.drawable.gradient_third_balanced_thought_bkg
                else -> R.drawable.gradient_first_balanced_thought_bkg
            }
        }
    }
}
