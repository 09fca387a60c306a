/*
 * Room database at schema version 1 whose only table is the post activity table, reached through
 * its one DAO.
 */
package com.beldetor.MindShift.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.beldetor.MindShift.data.db.entity.PostActivityEntity

@Database(entities = [PostActivityEntity::class], version = 1)
abstract class Db: RoomDatabase() {
    abstract fun postActivityDao(): PostActivityDao
}
