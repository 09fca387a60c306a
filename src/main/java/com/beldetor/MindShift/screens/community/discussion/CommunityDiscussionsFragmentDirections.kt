/*
 * Builds navigation actions from the discussions screen to the share-something and post-detail
 * destinations, reached only through the companion factories. Each returns NavDirections holding
 * an action id and a Bundle keyed "communityPost" and "isDiscussionTab". The share action accepts
 * a null post and leaves it out if its type cannot be stored. The detail action requires a post
 * and throws instead.
 */
package com.beldetor.MindShift.screens.community.discussion

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.CommunityPost
import java.io.Serializable

class CommunityDiscussionsFragmentDirections private constructor() {
  private data class NavigateToShareSomethingFragment(
    val communityPost: CommunityPost? = null,
    val isDiscussionTab: Boolean
  ) : NavDirections {
    override fun getActionId(): Int = R.id.navigateToShareSomethingFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The check runs at runtime and tries Parcelable first, so a class implementing both
      // interfaces is stored as Parcelable.
      if (Parcelable::class.java.isAssignableFrom(CommunityPost::class.java)) {
        result.putParcelable("communityPost", this.communityPost as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(CommunityPost::class.java)) {
        result.putSerializable("communityPost", this.communityPost as Serializable?)
      }
      result.putBoolean("isDiscussionTab", this.isDiscussionTab)
      return result
    }
  }

  private data class NavigateToPostDetailFragment(
    val communityPost: CommunityPost,
    val isDiscussionTab: Boolean
  ) : NavDirections {
    override fun getActionId(): Int = R.id.navigateToPostDetailFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(CommunityPost::class.java)) {
        result.putParcelable("communityPost", this.communityPost as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(CommunityPost::class.java)) {
        result.putSerializable("communityPost", this.communityPost as Serializable)
      } else {
        // This fails when getArguments is called, not when the direction is created.
        throw UnsupportedOperationException(CommunityPost::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      result.putBoolean("isDiscussionTab", this.isDiscussionTab)
      return result
    }
  }

  companion object {
    fun navigateToShareSomethingFragment(communityPost: CommunityPost? = null,
        isDiscussionTab: Boolean): NavDirections =
        NavigateToShareSomethingFragment(communityPost, isDiscussionTab)

    fun navigateToPostDetailFragment(communityPost: CommunityPost, isDiscussionTab: Boolean):
        NavDirections = NavigateToPostDetailFragment(communityPost, isDiscussionTab)
  }
}
