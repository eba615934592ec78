/*
 * Loads every music track longer than 15 seconds from MediaStore, sorted by title without regard
 * to case, and stores them in the repository as Song objects. When the query returns no cursor, it
 * returns null and does not call onComplete. Otherwise it inserts the full list, calls onComplete,
 * closes the cursor and returns Unit.
 */
package app.media

import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import app.model.Song
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.TimeUnit

class SyncSongsJob(
    private val syncConfig: SyncConfig,
    private val onComplete: () -> Unit
) : suspend (CoroutineScope) -> Unit? {
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        // 15 seconds converts to 15000 ms, which is compared with the duration column stored in
        // milliseconds.
        val minDuration = TimeUnit.MILLISECONDS.convert(15, TimeUnit.SECONDS)
        val queryArgs = arrayOf(minDuration.toString())
        val contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            MediaStore.Audio.Media.getContentUri("external")
        else MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val columns = arrayOf(
            "_id", "artist_id", "artist", "title",
            "duration", "album", "album_id", "track"
        )
        val cursor = syncConfig.context.contentResolver.query(
            contentUri, columns, "is_music != 0 and duration > ?",
            queryArgs, MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC"
        ) ?: return null
        cursor.use {
            val result = ArrayList<Song>()
            while (it.moveToNext()) {
                val colID = it.getColumnIndex("_id")
                val colTitle = it.getColumnIndex("title")
                val colArtistID = it.getColumnIndex("artist_id")
                val colArtistName = it.getColumnIndex("artist")
                val colDuration = it.getColumnIndex("duration")
                val colAlbumName = it.getColumnIndex("album")
                val colAlbumID = it.getColumnIndex("album_id")
                val colTrack = it.getColumnIndex("track")
                val id = it.getLong(colID)
                // A missing title, artist or album becomes an empty string.
                val name = it.getString(colTitle) ?: ""
                val artistName = it.getString(colArtistName) ?: ""
                val artistId = it.getLong(colArtistID)
                val albumName = it.getString(colAlbumName) ?: ""
                val duration = it.getLong(colDuration)
                val albumId = it.getLong(colAlbumID)
                val track = it.getInt(colTrack)
                val artworkUri = Uri.parse("content://media/external/audio/albumart")
                // The album-art URI gets the album id appended as its last path segment; for
                // example, album 42 adds "/42".
                val albumArtUri = ContentUris.withAppendedId(artworkUri, albumId)
                val albumArtwork = albumArtUri.toString()
                result.add(Song(id, name, artistId, artistName, albumId, albumName, albumArtwork, duration, track))
            }
            // All songs are inserted in one call after the whole cursor has been read. An empty
            // result still inserts an empty list and calls onComplete.
            syncConfig.repository.insertAllSongs(result)
            onComplete()
        }
        return Unit
    }
}
