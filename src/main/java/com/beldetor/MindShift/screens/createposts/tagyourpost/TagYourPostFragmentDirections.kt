/*
 * Provides one factory for an action to the community discussions destination, carrying no
 * arguments, and the private constructor prevents instances.
 */
package com.beldetor.MindShift.screens.createposts.tagyourpost

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beldetor.MindShift.R

class TagYourPostFragmentDirections private constructor() {
  companion object {
    fun navigateToCommunityDiscussionsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.navigateToCommunityDiscussionsFragment)
  }
}
