/*
 * Builds the navigation action from the post-detail screen to the edit-post screen, packing an
 * optional post and the discussion-tab flag into a Bundle under the same key names that
 * PostDetailFragmentArgs reads. Callers obtain it only through navigateToEditPostFragment, since
 * the outer class cannot be constructed.
 */
package com.beldetor.MindShift.screens.community.post

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.CommunityPost
import java.io.Serializable

class PostDetailFragmentDirections private constructor() {
    private data class NavigateToEditPostFragment(
        val communityPost: CommunityPost? = null,
        val isDiscussionTab: Boolean
    ) : NavDirections {
        override fun getArguments(): Bundle {
            val result = Bundle()
            // Unlike PostDetailFragmentArgs.toBundle, a null post is written as a null value
            // instead of being rejected. If CommunityPost implemented neither interface, the key
            // would be left out without any error.
            if (Parcelable::class.java.isAssignableFrom(CommunityPost::class.java)) {
                result.putParcelable("communityPost",
                        this.communityPost as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(CommunityPost::class.java)) {
                result.putSerializable("communityPost",
                        this.communityPost as Serializable?)
            }
            result.putBoolean("isDiscussionTab", this.isDiscussionTab)
            return result
        }

        /**
         * Names the action in the app's navigation graph.
         */
        override fun getActionId(): Int = R.id.navigateToEditPostFragment
    }

    companion object {
        fun navigateToEditPostFragment(
            communityPost: CommunityPost? = null,
            isDiscussionTab: Boolean
        ): NavDirections = NavigateToEditPostFragment(
                communityPost, isDiscussionTab)
    }
}
