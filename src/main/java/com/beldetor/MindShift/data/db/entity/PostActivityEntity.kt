/*
 * Room table with one row per post, keyed by the post's id and holding the upvote id and bookmark
 * id, either of which may be null.
 */
package com.beldetor.MindShift.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "post_activity_table")
data class PostActivityEntity(
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "post_id")
    val postId: String,
    @ColumnInfo(name = "upvote_id")
    val upvoteId: String?,
    @ColumnInfo(name = "bookmark_id")
    val bookmarkId: String?
)
