package app.data;

import android.database.Cursor;

import app.model.Song;

import app.home.actions.g_2;
import app.home.actions.v_2;
import app.home.actions.x_2;
import app.home.actions.z_2;

import g1.c_2;

import h1.f_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DAO for the cached song library, keyed by song id.
 */
public final class SongDao implements SongDataSource {
    public final v_2 __db;
    public final g_2 songInsertionAdapter;
    public final z_2 songDeletionStatement;

    public SongDao(final v_2 __db) {
        this.__db = __db;
        this.songInsertionAdapter = new g_2(__db) {
            @Override
            public String c() {
                // OR REPLACE makes re-inserting a known id overwrite the stored row, so a rescan
                // can reinsert every song without deleting the table first.
                return "INSERT OR REPLACE INTO `user_songs` (`id`,`title`,`artistId`,`artist`,`albumId`,`album`,`albumArt`,`duration`,`track`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void e(final f_2 stmt, final Object object) {
                final Song value = (Song) object;
                stmt.y(1, value.id);
                if (value.title == null) {
                    stmt.q(2);
                } else {
                    stmt.j(2, value.title);
                }
                stmt.y(3, value.artistId);
                if (value.artist == null) {
                    stmt.q(4);
                } else {
                    stmt.j(4, value.artist);
                }
                stmt.y(5, value.albumId);
                if (value.album == null) {
                    stmt.q(6);
                } else {
                    stmt.j(6, value.album);
                }
                if (value.albumArt == null) {
                    stmt.q(7);
                } else {
                    stmt.j(7, value.albumArt);
                }

                stmt.y(8, value.duration);
                if (value.trackNumber == null) {
                    stmt.q(9);
                } else {
                    // A null track number is stored as NULL and read back as null, keeping an
                    // unknown track distinct from track 0.
                    stmt.y(9, value.trackNumber.intValue());
                }
            }
        };

        this.songDeletionStatement = new z_2(__db) {
            @Override
            public String c() {
                return "DELETE FROM user_songs WHERE id = ?";
            }
        };

        // created but never kept
        new AtomicBoolean(false);
    }

    /**
     * All songs go in one transaction through one reused statement: each row is bound and executed
     * in turn, and one failure rolls the whole batch back. An empty list commits nothing.
     */
    @Override
    public void insertSongs(final List<Song> users) {
        __db.b();
        __db.a();
        __db.g();
        try {
            final f_2 stmt = songInsertionAdapter.a();
            try {
                Iterator<Song> iterator = users.iterator();
                while (iterator.hasNext()) {
                    songInsertionAdapter.e(stmt, iterator.next());
                    stmt.G();
                }
            } finally {
                songInsertionAdapter.d(stmt);
            }
            __db.l();
        } finally {
            __db.h();
        }
    }



    /**
     * Deleted songs leave the cache: one bound id at a time, all in one transaction.
     */
    @Override
    public void deleteSongs(final List<Long> ids) {
        __db.b();
        final f_2 stmt = songDeletionStatement.a();
        __db.a();
        __db.g();
        try {
            for (Long id : ids) {
                stmt.y(1, id);
                stmt.m();
            }
            __db.l();
        } finally {
            __db.h();
            songDeletionStatement.d(stmt);
        }
    }

    @Override
    public List<Song> getAllSongs() {

        // NOCASE sorts titles case-insensitively, so "abc" and "Abc" sit together; NULL titles
        // sort first.
        final String _sql = "Select * from user_songs ORDER BY title COLLATE NOCASE";
        final x_2 _sqlQuery = x_2.e(_sql, 0);
        __db.b();
        final Cursor _cursor = c_2.c(__db, _sqlQuery, false, null);
        try {
            final int _cursorIndexOfId = g1.b_2.a(_cursor, "id");
            final int _cursorIndexOfTitle = g1.b_2.a(_cursor, "title");
            final int _cursorIndexOfArtistId = g1.b_2.a(_cursor, "artistId");
            final int _cursorIndexOfartist = g1.b_2.a(_cursor, "artist");
            final int _cursorIndexOfAlbumId = g1.b_2.a(_cursor, "albumId");
            final int _cursorIndexOfAlbum = g1.b_2.a(_cursor, "album");
            final int _cursorIndexOfAlbumArt = g1.b_2.a(_cursor, "albumArt");
            final int _cursorIndexOfDuration = g1.b_2.a(_cursor, "duration");
            final int _cursorIndexOfTrack = g1.b_2.a(_cursor, "track");
            final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Song _item;
                // Numeric columns use getLong/getInt directly, so a NULL there reads as 0 rather
                // than null.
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
            _cursor.close();
            _sqlQuery.f();
        }
    }

}
