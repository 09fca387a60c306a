/*
 * Defines the discussions tab, which gives the shared community tab base class its layout, its
 * home destination and its nested navigation container ids.
 */
package com.beldetor.MindShift.screens.community.discussion

import com.beldetor.MindShift.R
import com.beldetor.MindShift.screens.community.BaseCommunityTab

class DiscussionsTabFragment : BaseCommunityTab(R.layout.fragment_discussions_tab) {
    override val homeFragmentId get() = R.id.communityDiscussionsFragment
    override val navControllerId get() = R.id.container_nav_discussion_graph
}
