/*
 * Supplies the community tabs to a ViewPager2: position 0 creates DiscussionsTabFragment, and
 * every other position creates MyActivityTabFragment, with the tab count fixed at two.
 */
package com.beldetor.MindShift.common.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.beldetor.MindShift.screens.community.discussion.DiscussionsTabFragment
import com.beldetor.MindShift.screens.community.myactivity.MyActivityTabFragment

class CommunityTabsPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun createFragment(position: Int): Fragment =
        if (position == 0) {
            DiscussionsTabFragment()
        } else
            MyActivityTabFragment()
    override fun getItemCount(): Int = 2
}
