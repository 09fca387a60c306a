/*
 * Holds this screen's navigation arguments and converts them to and from a Bundle under the keys
 * "communityPost", "isDiscussionTab" and "textToShare". communityPost is optional and reads back
 * as null when absent. The other two are required, and fromBundle throws IllegalArgumentException
 * if either is missing or textToShare is null.
 */
package com.beldetor.MindShift.screens.createposts.tagyourpost

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.beldetor.MindShift.data.models.local.CommunityPost
import java.io.Serializable

data class TagYourPostFragmentArgs(
  val communityPost: CommunityPost? = null,
  val isDiscussionTab: Boolean,
  val textToShare: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Runtime checks choose how to store the post. If CommunityPost is neither Parcelable nor
    // Serializable, no "communityPost" entry is written.
    if (Parcelable::class.java.isAssignableFrom(CommunityPost::class.java)) {
      result.putParcelable("communityPost", this.communityPost as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(CommunityPost::class.java)) {
      result.putSerializable("communityPost", this.communityPost as Serializable?)
    }
    result.putBoolean("isDiscussionTab", this.isDiscussionTab)
    result.putString("textToShare", this.textToShare)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TagYourPostFragmentArgs {
      // Sets the class loader so that reading the stored CommunityPost can resolve the app's
      // class.
      bundle.classLoader = TagYourPostFragmentArgs::class.java.classLoader
      val __communityPost : CommunityPost?
      if (bundle.containsKey("communityPost")) {
        if (Parcelable::class.java.isAssignableFrom(CommunityPost::class.java) ||
            Serializable::class.java.isAssignableFrom(CommunityPost::class.java)) {
          // bundle.get returns the stored object in whichever form it was put, and the cast
          // restores the type.
          __communityPost = bundle.get("communityPost") as CommunityPost?
        } else {
          // Thrown only when the key is present but CommunityPost implements neither interface.
          throw UnsupportedOperationException(CommunityPost::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __communityPost = null
      }
      val __isDiscussionTab : Boolean
      if (bundle.containsKey("isDiscussionTab")) {
        // getBoolean runs only after containsKey, so a missing key raises an error instead of
        // silently becoming false.
        __isDiscussionTab = bundle.getBoolean("isDiscussionTab")
      } else {
        throw IllegalArgumentException("Required argument \"isDiscussionTab\" is missing and does not have an android:defaultValue")
      }
      val __textToShare : String?
      if (bundle.containsKey("textToShare")) {
        __textToShare = bundle.getString("textToShare")
        if (__textToShare == null) {
          throw IllegalArgumentException("Argument \"textToShare\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"textToShare\" is missing and does not have an android:defaultValue")
      }
      return TagYourPostFragmentArgs(__communityPost, __isDiscussionTab, __textToShare)
    }
  }
}
