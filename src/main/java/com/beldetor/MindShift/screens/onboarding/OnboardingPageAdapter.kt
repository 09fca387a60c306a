/*
 * Feeds the onboarding pager one fragment per content pair; the page count equals the list size.
 * The title and body string resources are resolved through the activity at the moment each page
 * fragment is created.
 */
package com.beldetor.MindShift.screens.onboarding

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class OnboardingPageAdapter(
    private val activity: FragmentActivity,
    private val pageContent:List<kotlin.Pair<Int,Int>>
): FragmentStateAdapter(activity){
    override fun getItemCount(): Int {
        return pageContent.size
    }

    override fun createFragment(position: Int): OnboardingPageFragment {
        return OnboardingPageFragment(
            activity.getString(pageContent[position].first),
            activity.getString(pageContent[position].second)
        )
    }
}
