/*
 * Supplies the four tabs of a my-activity pager. getItem builds a new tab fragment for a position
 * and hands every tab the same report reasons. getPageTitle looks up that position's title string
 * in resources. Both when blocks use the same order (posts, comments, upvotes, then bookmarks), so
 * a change to one must be mirrored in the other.
 */
package com.beldetor.MindShift.common.adapters

import android.content.res.Resources

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.ReportReason
import com.beldetor.MindShift.screens.community.myactivity.bookmarks.MyActivityBookmarksTabFragment
import com.beldetor.MindShift.screens.community.myactivity.comments.MyActivityCommentsTabFragment
import com.beldetor.MindShift.screens.community.myactivity.posts.MyActivityPostsTabFragment
import com.beldetor.MindShift.screens.community.myactivity.upvotes.MyActivityUpvotesTabFragment

class MyActivityPagerAdapter(
    private val reasons: List<ReportReason>,
    fm: FragmentManager,
    private val resources: Resources,
) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> MyActivityPostsTabFragment(reasons)
            1 -> MyActivityCommentsTabFragment(reasons)
            2 -> MyActivityUpvotesTabFragment(reasons)
            else -> MyActivityBookmarksTabFragment(reasons)
        }
    }

    /**
     * Positions run from 0 to 3, so the else branches in getItem and getPageTitle only ever see
     * position 3.
     */
    override fun getCount(): Int = 4

    override fun getPageTitle(position: Int): CharSequence? {
        return resources.getString(
            when (position) {
                0 -> R.string.my_activity_posts
                1 -> R.string.my_activity_comments
                2 -> R.string.my_activity_upvotes
                else -> R.string.my_activity_bookmarks
            }
        )
    }
}
