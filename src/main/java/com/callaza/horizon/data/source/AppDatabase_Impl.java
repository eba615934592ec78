/*
 * Room database implementation over three tables, user_playlist, user_session and user_songs, at
 * schema version 3. createOpenHelper builds a RoomOpenHelper whose delegate creates, drops and
 * validates those tables and records the identity hash. onOpen then hands the open connection to
 * the invalidation tracker, which watches the same three tables. clearAllTables empties them in
 * one transaction. playlistDao and songDao each lazily make one DAO bound to this database.
 */
package com.callaza.horizon.data.source;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

import app.data.PlaylistSessionDao;
import app.data.PlaylistSessionDataSource;
import app.data.SongDao;
import app.data.SongDataSource;

/**
 * The implementation of {@link AppDatabase} that Room's builder loads by name: it creates and
 * checks the version-3 schema (the tables of the DAOs' SQL) and hands out the DAOs in app/data.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Written into room_master_table on create and passed to RoomOpenHelper as both the identity
     * and the legacy hash, so the value stored in an existing file is checked against it when the
     * file opens.
     */
    private static final String IDENTITY_HASH = "impulse-user-playlist-session-songs-v3";

    /**
     * Volatile so that the double-checked locking in the DAO getters publishes a fully built DAO
     * to other threads.
     */
    private volatile PlaylistSessionDataSource playlistDao;
    private volatile SongDataSource songDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 3 is the schema version that RoomOpenHelper compares with the version stored in the
        // file.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `user_playlist` (`uid` TEXT NOT NULL, `numOfSongs` INTEGER NOT NULL, `name` TEXT NOT NULL, `songIds` TEXT NOT NULL, PRIMARY KEY(`uid`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `user_session` (`songPosition` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `audioIds` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `user_songs` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `artistId` INTEGER NOT NULL, `artist` TEXT NOT NULL, `albumId` INTEGER NOT NULL, `album` TEXT NOT NULL, `albumArt` TEXT NOT NULL, `duration` INTEGER NOT NULL, `track` INTEGER DEFAULT 0, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 holds the hash, and INSERT OR REPLACE keeps a single such row however
                // often the tables are re-created.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only the entity tables are dropped; room_master_table stays, and its row is
                // replaced when createAllTables runs again.
                db.execSQL("DROP TABLE IF EXISTS `user_playlist`");
                db.execSQL("DROP TABLE IF EXISTS `user_session`");
                db.execSQL("DROP TABLE IF EXISTS `user_songs`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // Runs on each open: mDatabase is the connection the base class works through, and
                // the tracker sets up its change tracking on that same connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Each row is name, type, not-null flag and primary-key position ("0" for none),
                // as validate parses them. For example, {"track", "INTEGER", "0", "0"} is a
                // nullable non-key column, matching track as the one column created without NOT
                // NULL.
                String[][] playlist = {{"uid", "TEXT", "1", "1"}, {"numOfSongs", "INTEGER", "1", "0"},
                        {"name", "TEXT", "1", "0"}, {"songIds", "TEXT", "1", "0"}};
                String[][] session = {{"songPosition", "INTEGER", "1", "0"}, {"id", "INTEGER", "1", "1"},
                        {"audioIds", "TEXT", "1", "0"}};
                String[][] songs = {{"id", "INTEGER", "1", "1"}, {"title", "TEXT", "1", "0"},
                        {"artistId", "INTEGER", "1", "0"}, {"artist", "TEXT", "1", "0"},
                        {"albumId", "INTEGER", "1", "0"}, {"album", "TEXT", "1", "0"},
                        {"albumArt", "TEXT", "1", "0"}, {"duration", "INTEGER", "1", "0"},
                        {"track", "INTEGER", "0", "0"}};
                RoomOpenHelper.ValidationResult result = validate(db, "user_playlist", playlist);
                // Stops at the first table that does not match, so the returned message names only
                // that table.
                if (result.isValid) result = validate(db, "user_session", session);
                if (result.isValid) result = validate(db, "user_songs", songs);
                return result;
            }
        };
        // The factory from the builder's config opens the file named in config, with
        // RoomOpenHelper as the callback that creates, upgrades and validates it.
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration
                .builder(config.context)
                .name(config.name)
                .callback(new RoomOpenHelper(config, delegate, IDENTITY_HASH, IDENTITY_HASH))
                .build();
        return config.sqliteOpenHelperFactory.create(helperConfig);
    }

    /** Compares a table as found in the database with its expected columns (name, type, not null, key). */
    private static RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase db, String table, String[][] columns) {
        // Keyed by column name, so a repeated name in the rows keeps only its last entry.
        HashMap<String, TableInfo.Column> expectedColumns = new HashMap<>();
        for (String[] c : columns) {
            expectedColumns.put(c[0], new TableInfo.Column(c[0], c[1], "1".equals(c[2]), Integer.parseInt(c[3]),
                    null, TableInfo.CREATED_FROM_ENTITY));
        }
        // No foreign keys or indices are expected. TableInfo.equals compares the columns and
        // foreign keys, so an extra or absent column, or one with a different type, nullability or
        // key position, makes the table invalid.
        TableInfo expected = new TableInfo(table, expectedColumns, new HashSet<TableInfo.ForeignKey>(0),
                new HashSet<TableInfo.Index>(0));
        TableInfo existing = TableInfo.read(db, table);
        if (!expected.equals(existing)) {
            return new RoomOpenHelper.ValidationResult(false, table + "(AppDatabase).\n Expected:\n" + expected
                    + "\n Found:\n" + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views; writes to these three tables are the ones that notify
        // observers.
        return new InvalidationTracker(this, new HashMap<String, String>(0),
                new HashMap<String, java.util.Set<String>>(0), "user_playlist", "user_session", "user_songs");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `user_playlist`");
            db.execSQL("DELETE FROM `user_session`");
            db.execSQL("DELETE FROM `user_songs`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction closes, whether or not the deletes succeeded. The
            // checkpoint writes WAL changes back to the main file, and VACUUM is skipped inside an
            // outer transaction, where SQLite refuses it.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    public PlaylistSessionDataSource playlistDao() {
        // Double-checked locking on this: the unlocked read skips the lock once the field is set,
        // and the second check stops two threads from each making a DAO.
        if (playlistDao == null) {
            synchronized (this) {
                if (playlistDao == null) {
                    playlistDao = new PlaylistSessionDao(this);
                }
            }
        }
        return playlistDao;
    }

    @NonNull
    @Override
    public SongDataSource songDao() {
        // Same pattern as playlistDao, with its own field but the same lock.
        if (songDao == null) {
            synchronized (this) {
                if (songDao == null) {
                    songDao = new SongDao(this);
                }
            }
        }
        return songDao;
    }
}
