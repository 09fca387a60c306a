/*
 * Carries the two navigation arguments of the share-something screen, an optional CommunityPost
 * and a required isDiscussionTab flag, to and from a Bundle. toBundle and fromBundle share the
 * keys "communityPost" and "isDiscussionTab", so the two methods must stay in step.
 */
package com.beldetor.MindShift.screens.createposts.sharesomething

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.beldetor.MindShift.data.models.local.CommunityPost
import java.io.Serializable

data class ShareSomethingFragmentArgs(

    val communityPost: CommunityPost? = null,
    val isDiscussionTab: Boolean
) : NavArgs {

    @SuppressWarnings("RestrictedApi")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The storage method is chosen by checking at run time whether CommunityPost is Parcelable
        // or Serializable; if it is neither, the post is left out of the bundle without any error.
        if (Parcelable::class.java.isAssignableFrom(CommunityPost::class.java)) {
            // A null post is still written under its key, so fromBundle finds the key and reads
            // back null.
            result.putParcelable("communityPost", this.communityPost as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(CommunityPost::class.java)) {
            result.putSerializable("communityPost", this.communityPost as Serializable?)
        }
        result.putBoolean("isDiscussionTab", this.isDiscussionTab)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ShareSomethingFragmentArgs {
            // Sets the class loader so that a stored CommunityPost can be rebuilt from the bundle.
            bundle.classLoader = ShareSomethingFragmentArgs::class.java.classLoader
            var communityPost: CommunityPost? = null
            // The post is optional: with no key it stays null, matching the constructor default.
            if (bundle.containsKey("communityPost")) {
                if (Parcelable::class.java.isAssignableFrom(CommunityPost::class.java)
                    || Serializable::class.java.isAssignableFrom(CommunityPost::class.java)
                ) {
                    communityPost = bundle.get("communityPost") as CommunityPost?
                } else {
                    throw UnsupportedOperationException(CommunityPost::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            }
            val isDiscussionTab: Boolean
            // The flag has no default, so a bundle that lacks it fails with
            // IllegalArgumentException instead of yielding false.
            if (bundle.containsKey("isDiscussionTab")) {
                isDiscussionTab = bundle.getBoolean("isDiscussionTab")
                return ShareSomethingFragmentArgs(communityPost, isDiscussionTab)
            } else {
                throw IllegalArgumentException("Required argument \"isDiscussionTab\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
