/*
 * Carries the two navigation arguments for the post-detail screen, a post and a discussion-tab
 * flag, and converts them to and from an Android Bundle under the keys "communityPost" and
 * "isDiscussionTab". toBundle writes both values. fromBundle reads them back and throws
 * IllegalArgumentException if either key is absent or the stored post is null.
 */
package com.beldetor.MindShift.screens.community.post

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.beldetor.MindShift.data.models.local.CommunityPost
import java.io.Serializable

data class PostDetailFragmentArgs(
    val communityPost: CommunityPost,
    val isDiscussionTab: Boolean

) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The post is stored as Parcelable when its class implements Parcelable, otherwise as
        // Serializable; the test is on the class, not the instance, so every call takes the same
        // branch.
        if (Parcelable::class.java.isAssignableFrom(CommunityPost::class.java)) {
            result.putParcelable("communityPost", this.communityPost as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CommunityPost::class.java)) {
            result.putSerializable("communityPost", this.communityPost as Serializable)
        } else {
            // Reached only when CommunityPost implements neither interface, in which case no
            // Bundle can be built at all.
            throw UnsupportedOperationException(CommunityPost::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putBoolean("isDiscussionTab", this.isDiscussionTab)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PostDetailFragmentArgs {
            // Uses this class's loader so the Bundle can unmarshal app-defined types such as
            // CommunityPost.
            bundle.classLoader = PostDetailFragmentArgs::class.java.classLoader
            val __communityPost : CommunityPost?
            if (bundle.containsKey("communityPost")) {
                if (Parcelable::class.java.isAssignableFrom(CommunityPost::class.java) ||
                    Serializable::class.java.isAssignableFrom(CommunityPost::class.java)) {
                    // get returns whatever is stored under the key, so a value of another type
                    // fails this cast with ClassCastException.
                    __communityPost = bundle.get("communityPost") as CommunityPost?
                    if (__communityPost == null) {
                        throw IllegalArgumentException("Argument \"communityPost\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(CommunityPost::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"communityPost\" is missing and does not have an android:defaultValue")
            }
            // containsKey is needed because getBoolean returns false for a missing key, which
            // could not be told apart from a stored false.
            if (bundle.containsKey("isDiscussionTab")) {
                val __isDiscussionTab = bundle.getBoolean("isDiscussionTab")
                return PostDetailFragmentArgs(__communityPost, __isDiscussionTab)
            } else {
                throw IllegalArgumentException("Required argument \"isDiscussionTab\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
