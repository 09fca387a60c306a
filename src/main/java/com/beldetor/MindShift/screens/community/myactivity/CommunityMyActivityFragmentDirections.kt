/*
 * Builds the navigation actions that leave the My Activity screen for the post detail and edit
 * post screens. Each private data class holds the arguments, reports its action id and writes the
 * post and the discussion-tab flag into a Bundle under fixed keys. The companion functions are the
 * only way to create these classes, and they return them as plain NavDirections.
 */
package com.beldetor.MindShift.screens.community.myactivity

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.CommunityPost
import java.io.Serializable

class CommunityMyActivityFragmentDirections private constructor() {
  private data class NavigateToPostDetailFragment(
    val communityPost: CommunityPost,
    val isDiscussionTab: Boolean
  ) : NavDirections {
    override fun getActionId(): Int = R.id.navigateToPostDetailFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The check looks at the class, not the instance, so every call takes the same branch; if
      // CommunityPost were neither Parcelable nor Serializable, navigation would fail here with an
      // exception.
      if (Parcelable::class.java.isAssignableFrom(CommunityPost::class.java)) {
        result.putParcelable("communityPost", this.communityPost as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(CommunityPost::class.java)) {
        result.putSerializable("communityPost", this.communityPost as Serializable)
      } else {
        throw UnsupportedOperationException(CommunityPost::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
      }
      result.putBoolean("isDiscussionTab", this.isDiscussionTab)
      return result
    }
  }

  private data class NavigateToEditPostFragment(
    val communityPost: CommunityPost? = null,
    val isDiscussionTab: Boolean
  ) : NavDirections {
    override fun getActionId(): Int = R.id.navigateToEditPostFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // Unlike the detail action, this one throws nothing when neither branch matches, and a null
      // post is still written under the "communityPost" key as a null entry.
      if (Parcelable::class.java.isAssignableFrom(CommunityPost::class.java)) {
        result.putParcelable("communityPost", this.communityPost as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(CommunityPost::class.java)) {
        result.putSerializable("communityPost", this.communityPost as Serializable?)
      }
      result.putBoolean("isDiscussionTab", this.isDiscussionTab)
      return result
    }
  }

  companion object {
    fun navigateToPostDetailFragment(
      communityPost: CommunityPost,
      isDiscussionTab: Boolean
    ): NavDirections = NavigateToPostDetailFragment(communityPost, isDiscussionTab)

    /**
     * Because communityPost has a default, callers that leave out the post must pass
     * isDiscussionTab by name.
     */
    fun navigateToEditPostFragment(communityPost: CommunityPost? = null, isDiscussionTab: Boolean):
        NavDirections = NavigateToEditPostFragment(communityPost, isDiscussionTab)
  }
}
