/*
 * Builds the navigation action that leads from the share-something screen to the tag-your-post
 * screen. The companion factory wraps the optional post, the discussion-tab flag and the text in a
 * private data class. When navigation runs, that class packs the values into a Bundle under fixed
 * string keys, which the destination must read back with the same names.
 */
package com.beldetor.MindShift.screens.createposts.sharesomething

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.beldetor.MindShift.R
import com.beldetor.MindShift.data.models.local.CommunityPost
import java.io.Serializable

class ShareSomethingFragmentDirections private constructor() {

    companion object {
        fun navigateToTagYourPost(communityPost: CommunityPost? = null, isDiscussionTab: Boolean, textToShare: String): NavDirections {
            return NavigateToTagYourPost(communityPost, isDiscussionTab, textToShare)
        }
    }

    /**
     * Being a data class, two directions with equal arguments compare equal and share a hash code.
     */
    private data class NavigateToTagYourPost(val communityPost: CommunityPost? = null, val isDiscussionTab: Boolean, val textToShare: String) : NavDirections {
        override fun getActionId(): Int = R.id.navigateToTagYourPost
        override fun getArguments(): Bundle {
            val result = Bundle()
            // The post is stored as Parcelable if CommunityPost implements it, otherwise as
            // Serializable; if it implements neither, no "communityPost" key is written at all. A
            // null post is still written under the key.
            if (Parcelable::class.java.isAssignableFrom(CommunityPost::class.java)) {
                result.putParcelable("communityPost", this.communityPost as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(CommunityPost::class.java)) {
                result.putSerializable("communityPost", this.communityPost as Serializable?)
            }
            result.putBoolean("isDiscussionTab", this.isDiscussionTab)
            result.putString("textToShare", this.textToShare)
            return result
        }
    }
}
