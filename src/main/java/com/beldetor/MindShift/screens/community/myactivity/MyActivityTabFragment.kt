/*
 * Sets up the My Activity community tab by giving the shared tab base class its layout, home
 * destination and navigation container ids.
 */
package com.beldetor.MindShift.screens.community.myactivity

import com.beldetor.MindShift.R
import com.beldetor.MindShift.screens.community.BaseCommunityTab

class MyActivityTabFragment : BaseCommunityTab(R.layout.fragment_my_activity_tab) {
  override val homeFragmentId: Int = R.id.fragmentCommunityMyActivity
  override val navControllerId: Int = R.id.container_nav_my_activity_graph
}
