/*
 * Blocking Room queries over the post activity table that read every row or one post's row, insert
 * rows and empty the table.
 */
package com.beldetor.MindShift.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.beldetor.MindShift.data.db.entity.PostActivityEntity

@Dao
interface PostActivityDao {
    @Query("SELECT * FROM post_activity_table")
    fun getAll(): List<PostActivityEntity>

    @Query("SELECT * FROM post_activity_table WHERE post_id = :id")
    fun getPostActivityById(id: String): PostActivityEntity?

    @Insert
    fun insertAll(entities: List<PostActivityEntity?>)

    /**
     * REPLACE means saving a post_id that already has a row overwrites it, so the table keeps at
     * most one row per post.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: PostActivityEntity)

    @Query("DELETE FROM post_activity_table")
    fun clearAll()
}
