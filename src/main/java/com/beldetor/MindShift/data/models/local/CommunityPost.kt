/*
 * Holds one community post for display, combining server data (author, counts, tags, date) with
 * per-user state (upvote and bookmark ids, the user's own comment) and mutable view flags for
 * blurring and for expanding tags and content. Derived checks turn ids and counts into booleans,
 * such as whether the post is upvoted or has enough reports to be blurred. The post moves between
 * Android components as a Parcelable, so writeToParcel and the private Parcel constructor must
 * handle fields in the same order, and CREATOR links the two.
 */
@file:JvmName("CommunityPostKt")

package com.beldetor.MindShift.data.models.local

import com.beldetor.MindShift.common.extensions.creatorOf
import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * Blur threshold used by shouldBlur: a post with 10 reports is blurred, while one with 9 is not.
 */
internal fun getAmountOfReportsToBlur() = 10

data class CommunityPost(
    val id: String,
    val content: String,
    val authorId: String = "",
    val author: String = "",
    val authorRole: String = "",
    var upvotesCount: Int = 0,
    val commentsCount: Int = 0,
    val reportCounts: Int = 0,
    val tags: List<PostTag>,
    val isOwnPost: Boolean,
    val postDateDiff: String = "",
    val postDate: Date,
    var upvoteId: String? = null,
    var bookmarkId: String? = null,
    var userComment: PostComment? = null,
    var displayAnyway: Boolean = false,
    var areTagsExpandable: Boolean? = null,
    var displayingAllTags: Boolean = false,
    var isContentExpandable: Boolean? = null,
    var displayingFullContent: Boolean = false
) : Parcelable {

    val isUpvoted
        get() = upvoteId != null

    val isBookmarked
        get() = bookmarkId != null

    /**
     * Call this only after upvoteId has been set or cleared. Setting it adds one to the count and
     * clearing it subtracts one, so calling before the id changes moves the count the wrong way.
     */
    fun updateUpvoteCount() {
        if (isUpvoted) {
            upvotesCount++
        } else {
            upvotesCount--
        }
    }

    fun shouldBlur(): Boolean {
        return reportCounts >= getAmountOfReportsToBlur()
    }

    fun isAdmin(): Boolean {
        // The match ignores case, so "admin" and "Admin" also count as admin.
        return authorRole.equals("ADMIN", true)
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The non-null strings use !!, so
     * a null value read here throws.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        content = parcel.readString()!!,
        authorId = parcel.readString()!!,
        author = parcel.readString()!!,
        authorRole = parcel.readString()!!,
        upvotesCount = parcel.readInt(),
        commentsCount = parcel.readInt(),
        reportCounts = parcel.readInt(),
        tags = mutableListOf<PostTag>().apply {
            // The tag count written first says how many PostTag entries follow in the parcel.
            repeat(parcel.readInt()) { add(creatorOf<PostTag>().createFromParcel(parcel)) }
        },
        isOwnPost = parcel.readInt() != 0,
        postDateDiff = parcel.readString()!!,
        postDate = parcel.readSerializable() as Date,
        upvoteId = parcel.readString(),
        bookmarkId = parcel.readString(),
        userComment = if (parcel.readInt() != 0) creatorOf<PostComment>().createFromParcel(parcel) else null,
        displayAnyway = parcel.readInt() != 0,
        areTagsExpandable = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        displayingAllTags = parcel.readInt() != 0,
        isContentExpandable = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        displayingFullContent = parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(content)
        parcel.writeString(authorId)
        parcel.writeString(author)
        parcel.writeString(authorRole)
        parcel.writeInt(upvotesCount)
        parcel.writeInt(commentsCount)
        parcel.writeInt(reportCounts)

        parcel.writeInt(tags.size)
        tags.forEach { it.writeToParcel(parcel, 0) }

        parcel.writeInt(if (isOwnPost) 1 else 0)
        parcel.writeString(postDateDiff)
        parcel.writeSerializable(postDate)
        parcel.writeString(upvoteId)
        parcel.writeString(bookmarkId)

        // The presence flag tells the reader whether a PostComment follows.
        if (userComment != null) {
            parcel.writeInt(1)
            userComment!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeInt(if (displayAnyway) 1 else 0)

        if (areTagsExpandable != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (areTagsExpandable!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeInt(if (displayingAllTags) 1 else 0)

        if (isContentExpandable != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isContentExpandable!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeInt(if (displayingFullContent) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this object by the CREATOR name to rebuild single posts and arrays of
     * posts.
     */
    companion object CREATOR : Parcelable.Creator<CommunityPost> {
        override fun createFromParcel(parcel: Parcel): CommunityPost {
            return CommunityPost(parcel)
        }

        override fun newArray(size: Int): Array<CommunityPost?> {
            return arrayOfNulls(size)
        }
    }
}
