/*
 * Reads and writes two tables through Room: user_playlist rows become Playlist objects and
 * user_session rows become MusicSession objects. The constructor builds an insertion adapter for
 * each entity, an update adapter for playlists and four reusable SQL statements, all tied to the
 * one database. Each write method wraps one of these in its own transaction, which commits only if
 * the statement returns without throwing. Song id lists cross the database boundary as strings:
 * the shared converter turns a List<Long> into a string on insert and update, and back into a list
 * on read. Every method refuses to run inside a suspending transaction, and every write also
 * rejects main-thread calls unless the database allows them.
 */
package app.data;

import android.database.Cursor;

import app.model.MusicSession;
import app.model.Playlist;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import repository.LongListConverter;

import java.util.ArrayList;
import java.util.List;

public final class PlaylistSessionDao implements PlaylistSessionDataSource {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter __insertionAdapterOfPlaylist;
    public final EntityInsertionAdapter __insertionAdapterOfMusicSession;
    public final SharedSQLiteStatement __preparedStmtOfDeleteSessions;
    public final SharedSQLiteStatement __preparedStmtOfDeletePlaylist;
    public final SharedSQLiteStatement __preparedStmtOfUpdatePlaylistName;
    public final SharedSQLiteStatement __preparedStmtOfUpdatePlaylistSongIds;

    /**
     * One instance is shared by every adapter and read method, so stored songIds and audioIds
     * strings are always written and parsed by the same converter.
     */
    public final LongListConverter converter = new LongListConverter();

    public PlaylistSessionDao(final RoomDatabase __db) {
        this.__db = __db;
        // Binds a Playlist to the four placeholders in column order: id to uid, order to
        // numOfSongs, then name, then the converted songIds. With OR ABORT, a constraint violation
        // makes the statement throw; insertPlaylist then ends its transaction without marking it
        // successful, so nothing is written.
        this.__insertionAdapterOfPlaylist = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `user_playlist` (`uid`,`numOfSongs`,`name`,`songIds`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object object) {
                final Playlist value = (Playlist) object;
                // A null id or name is bound as SQL NULL rather than as a string.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                // The playlist's order field is stored in the numOfSongs column, and getPlaylists
                // reads that column back into order.
                stmt.bindLong(2, (long) value.order);
                if (value.name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.name);
                }

                List<Long> array = value.songIds;
                String json = converter.toJson(array);

                stmt.bindString(4, json);

            }
        };
        // The id placeholder is wrapped in nullif(?, 0), so an id of 0 is inserted as NULL and any
        // other value is kept: id 0 gives NULL, id 5 gives 5. The position goes to songPosition
        // and the converted song list goes to audioIds.
        this.__insertionAdapterOfMusicSession = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `user_session` (`songPosition`,`id`,`audioIds`) VALUES (?,nullif(?, 0),?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object object) {
                final MusicSession value = (MusicSession) object;
                stmt.bindLong(1, (long)value.position);
                stmt.bindLong(2, (long)value.id);
                List<Long> array = value.songIds;
                String json = converter.toJson(array);


                stmt.bindString(3, json);
            }
        };
        // Writes every column of an existing playlist, matched by uid. value.id is bound twice, to
        // the SET uid slot and to the WHERE slot, so the row keeps its key. If no row has that
        // uid, nothing changes. A null id binds NULL in the WHERE clause, and in SQL uid = NULL
        // matches no row.
        this.__updateAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `user_playlist` SET `uid` = ?,`numOfSongs` = ?,`name` = ?,`songIds` = ? WHERE `uid` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt,
                                final Object object) {
                final Playlist value = (Playlist) object;
                String _tmp;
                _tmp = value.id;
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                stmt.bindLong(2, (long)value.order);
                if (value.name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.name);
                }
                List<Long> array = value.songIds;

                String json = converter.toJson(array);
                stmt.bindString(4, json);
                String _tmp_1;
                _tmp_1 = value.id;
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_1);
                }
            }
        };
        // Each SharedSQLiteStatement lets callers reuse one compiled statement. The methods below
        // bind fresh arguments on each call and release the statement in finally, so the next call
        // can acquire it again. This query clears every saved session, not only the older ones.
        this.__preparedStmtOfDeleteSessions = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "Delete from user_session";
            }
        };
        this.__preparedStmtOfDeletePlaylist = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "Delete from user_playlist where uid = ?";
            }
        };
        this.__preparedStmtOfUpdatePlaylistName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "Update user_playlist set name = ? where uid = ?";
            }
        };
        this.__preparedStmtOfUpdatePlaylistSongIds = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "Update user_playlist set songIds = ? where uid = ?";
            }
        };


    }

    @Override
    public void insertPlaylist(final Playlist playlist) {
        // Runs the insert inside a transaction. If the adapter throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the insert back.
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPlaylist.insert(playlist);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertSession(final MusicSession session) {
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            __insertionAdapterOfMusicSession.insert(session);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updatePlaylistName(String playlistId, String name) {
        __db.assertNotSuspendingTransaction();
        // Arguments are bound before the transaction opens: name goes to slot 1 for SET name, and
        // playlistId to slot 2 for WHERE uid. When no playlist has that id, executeUpdateDelete
        // changes zero rows, and the caller is not told.
        final SupportSQLiteStatement stmt = __preparedStmtOfUpdatePlaylistName.acquire();
        int _argIndex = 1;
        stmt.bindString(_argIndex, name);
        _argIndex = 2;
        stmt.bindString(_argIndex, playlistId);
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdatePlaylistName.release(stmt);
        }
    }

    @Override
    public void updatePlaylistSongIds(String playlistId, String ids) {
        __db.assertNotSuspendingTransaction();
        // The ids string is stored exactly as given, without passing through the converter.
        // getPlaylists later parses this column with converter.fromJson, so callers pass a string
        // in the form converter.toJson produces.
        final SupportSQLiteStatement stmt = __preparedStmtOfUpdatePlaylistSongIds.acquire();
        int _argIndex = 1;
        stmt.bindString(_argIndex, ids);
        _argIndex = 2;
        stmt.bindString(_argIndex, playlistId);
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdatePlaylistSongIds.release(stmt);
        }
    }

    @Override
    public void deletePlaylist(String playlistId) {
        __db.assertNotSuspendingTransaction();
        // Deletes only rows whose uid equals playlistId. An unknown id deletes nothing and raises
        // no error.
        final SupportSQLiteStatement stmt = __preparedStmtOfDeletePlaylist.acquire();
        int _argIndex = 1;
        stmt.bindString(_argIndex, playlistId);
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeletePlaylist.release(stmt);
        }

    }

    @Override
    public void updatePlaylist(final Playlist playlist) {
        __db.assertNotSuspendingTransaction();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            // acquire, bind and run the shared update statement, then release it
            __updateAdapterOfPlaylist.handle(playlist);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Assigned in the constructor like the other final fields, and used only by updatePlaylist.
     */
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfPlaylist;

    @Override
    public String getSongIds(String id) {
        final String _sql = "Select songIds from user_playlist where uid = ?";
        // A pooled query with one argument slot, released in finally together with the cursor. The
        // method returns null both when no playlist has this uid and when its songIds column is
        // NULL, so callers cannot tell the two cases apart. The string comes back raw, not
        // converted to a list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteSessions() {
        // Clears the whole user_session table in one transaction. After this, getLatestSession
        // returns null until a new session is inserted.
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSessions.acquire();
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteSessions.release(_stmt);
        }
    }

    @Override
    public List<Playlist> getPlaylists() {
        final String _sql = "Select * from user_playlist";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {

            // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if the result lacks any of the four columns.
            int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");


            final int _cursorIndexOfNumOfSongs = CursorUtil.getColumnIndexOrThrow(_cursor, "numOfSongs");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfSongIds = CursorUtil.getColumnIndexOrThrow(_cursor, "songIds");

            // Capacity is set to the row count. An empty table yields an empty list, never null.
            final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Playlist _item;
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }

                final String _tmpIds;
                if (_cursor.isNull(_cursorIndexOfSongIds)) {
                    _tmpIds = null;
                } else {
                    _tmpIds = _cursor.getString(_cursorIndexOfSongIds);
                }

                // The shared converter parses songIds back into a list before the Playlist is
                // built from name and songs. id and order are set afterwards, from uid and
                // numOfSongs.
                List<Long> _tmpSongIds;
                _tmpSongIds = converter.fromJson(_tmpIds);
                _item = new Playlist(_tmpName, _tmpSongIds);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfUid);
                }

                _item.id = _tmpId;
                _item.order = _cursor.getInt(_cursorIndexOfNumOfSongs);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public MusicSession getLatestSession() {
        // Sorting by id descending and keeping one row picks the session with the highest id: ids
        // 3, 8 and 5 give the session with id 8. An empty table gives null.
        final String sql = "Select * from user_session ORDER BY id DESC LIMIT 1";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            final int _cursorIndexOfSongPosition = CursorUtil.getColumnIndexOrThrow(cursor, "songPosition");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfAudioIds = CursorUtil.getColumnIndexOrThrow(cursor, "audioIds");

            final MusicSession _result;
            if (cursor.moveToFirst()) {
                final int _tmpPosition;
                _tmpPosition = cursor.getInt(_cursorIndexOfSongPosition);
                final String _tmpAudioIds;
                if (cursor.isNull(_cursorIndexOfAudioIds)) {
                    _tmpAudioIds = null;
                } else {
                    _tmpAudioIds = cursor.getString(_cursorIndexOfAudioIds);
                }


                // The session is built from its position and the parsed audioIds list; its id is
                // then copied from the row.
                _result = new MusicSession(_tmpPosition, converter.fromJson(_tmpAudioIds));
                final int _tmpId = cursor.getInt(_cursorIndexOfId);
                _result.id = _tmpId;
                _result.position = _tmpPosition;
            } else {
                _result = null;

            }
            return _result;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
