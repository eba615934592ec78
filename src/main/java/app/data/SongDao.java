/*
 * Caches Song rows in the user_songs table through Room. It offers a batch insert that replaces
 * conflicting rows, a batch delete by id, and a full read sorted by title. The constructor
 * prepares the insert adapter and a reusable delete statement against the given database. Each
 * write runs in its own transaction, so a batch is stored or removed as a whole, and every method
 * refuses to run inside a suspending transaction.
 */
package app.data;

import android.database.Cursor;

import app.model.Song;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class SongDao implements SongDataSource {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter songInsertionAdapter;
    public final SharedSQLiteStatement songDeletionStatement;

    public SongDao(final RoomDatabase __db) {
        this.__db = __db;
        // Binds the nine columns in declaration order. With OR REPLACE, a song that conflicts with
        // a stored row on a key or unique constraint replaces that row instead of making the
        // insert fail.
        this.songInsertionAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `user_songs` (`id`,`title`,`artistId`,`artist`,`albumId`,`album`,`albumArt`,`duration`,`track`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object object) {
                final Song value = (Song) object;
                stmt.bindLong(1, value.id);
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }
                stmt.bindLong(3, value.artistId);
                if (value.artist == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.artist);
                }
                stmt.bindLong(5, value.albumId);
                if (value.album == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.album);
                }
                if (value.albumArt == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.albumArt);
                }

                stmt.bindLong(8, value.duration);
                // trackNumber is the only nullable number. A null is stored as SQL NULL, and
                // getAllSongs maps a NULL track back to null rather than 0.
                if (value.trackNumber == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.trackNumber.intValue());
                }
            }
        };

        this.songDeletionStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM user_songs WHERE id = ?";
            }
        };
    }

    @Override
    public void insertSongs(final List<Song> songs) {
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // The adapter inserts the list elements one after another. If any insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
            // An empty list commits an empty transaction.
            songInsertionAdapter.insert(songs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }



    /**
     * Deleted songs leave the cache: one bound id at a time, all in one transaction.
     */
    @Override
    public void deleteSongs(final List<Long> ids) {
        __db.assertNotSuspendingTransaction();
        // One statement is acquired and rebound for each id, so slot 1 holds only the current id.
        // An empty list commits with nothing deleted. A null element throws when it is unboxed,
        // which rolls back the deletions already made.
        final SupportSQLiteStatement stmt = songDeletionStatement.acquire();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            for (Long id : ids) {
                stmt.bindLong(1, id);
                stmt.executeUpdateDelete();
            }
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            songDeletionStatement.release(stmt);
        }
    }

    @Override
    public List<Song> getAllSongs() {

        // COLLATE NOCASE sorts titles without regard to case, so "apple" comes before "Banana".
        // SQLite places NULL titles first in ascending order.
        final String _sql = "Select * from user_songs ORDER BY title COLLATE NOCASE";
        final RoomSQLiteQuery _sqlQuery = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _sqlQuery, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfArtistId = CursorUtil.getColumnIndexOrThrow(_cursor, "artistId");
            final int _cursorIndexOfartist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
            final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
            final int _cursorIndexOfAlbumArt = CursorUtil.getColumnIndexOrThrow(_cursor, "albumArt");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "track");
            // Each row becomes one Song through its constructor. Primitive columns are read
            // directly, so a NULL there becomes 0. Text columns and track are checked with isNull
            // first, so they keep their nulls.
            final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Song _item;
                final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final long _tmpArtistId = _cursor.getLong(_cursorIndexOfArtistId);
                final String _tmpArtist;
                if (_cursor.isNull(_cursorIndexOfartist)) {
                    _tmpArtist = null;
                } else {
                    _tmpArtist = _cursor.getString(_cursorIndexOfartist);
                }
                final long _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
                final String _tmpAlbum;
                if (_cursor.isNull(_cursorIndexOfAlbum)) {
                    _tmpAlbum = null;
                } else {
                    _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
                }
                final String _tmpAlbumArt;
                if (_cursor.isNull(_cursorIndexOfAlbumArt)) {
                    _tmpAlbumArt = null;
                } else {
                    _tmpAlbumArt = _cursor.getString(_cursorIndexOfAlbumArt);
                }
                final long _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                final Integer _tmpTrackNumber;
                if (_cursor.isNull(_cursorIndexOfTrack)) {
                    _tmpTrackNumber = null;
                } else {
                    _tmpTrackNumber = _cursor.getInt(_cursorIndexOfTrack);
                }

                _item = new Song(_tmpId, _tmpTitle, _tmpArtistId, _tmpArtist, _tmpAlbumId, _tmpAlbum, _tmpAlbumArt, _tmpDuration, _tmpTrackNumber);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and the pooled query are both released even if reading a row throws.
            _cursor.close();
            _sqlQuery.release();
        }
    }

}
