/*
 * Defines the Room database at version 3 with tables for playlists, sessions and songs, built
 * lazily as one shared instance. Room chains the migrations, so a version 1 file runs
 * MIGRATION_1_2 and then MIGRATION_2_3.
 */
package com.callaza.horizon.data.source

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.PlaylistSessionDataSource
import app.data.SongDataSource
import app.model.MusicSession
import app.model.Playlist
import app.model.Song

@Database(
    entities = [Playlist::class, MusicSession::class, Song::class],
    version = 3
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun playlistDao(): PlaylistSessionDataSource

    abstract fun songDao(): SongDataSource

    companion object {
        /**
         * Cached instance, read and written only inside the synchronized getInstance.
         */
        private var instance: AppDatabase? = null

        @Synchronized
        fun getInstance(context: Context): AppDatabase {
            if (instance == null) {
                // The application context keeps the instance from holding an Activity.
                // allowMainThreadQueries lets the DAOs run on the main thread without Room
                // throwing.
                instance =
                    Room.databaseBuilder(context.applicationContext, AppDatabase :: class.java, "impulse.db")
                        .addMigrations(MIGRATION_1_2).addMigrations(MIGRATION_2_3).allowMainThreadQueries().build()
            }


            return instance!!
        }

        private val MIGRATION_1_2 = object : Migration(1,2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // IF NOT EXISTS keeps this from failing when user_songs already exists.
                database.execSQL("CREATE TABLE IF NOT EXISTS `user_songs` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `artistId` INTEGER NOT NULL, `artist` TEXT NOT NULL, `albumId` INTEGER NOT NULL, `album` TEXT NOT NULL, `albumArt` TEXT NOT NULL, `duration` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            }

        }

        private val MIGRATION_2_3 = object : Migration(2,3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Rows already in user_songs get track 0.
                database.execSQL("ALTER TABLE `user_songs` ADD COLUMN `track` INTEGER DEFAULT 0")
            }

        }

    }

}
