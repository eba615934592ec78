/*
 * Runs MediaStore deletes and queries for songs and reads the short-track setting, all through a
 * lazily created singleton. getInstance is synchronized, so every caller gets the same instance
 * and shares its excludedFolders set.
 */
package app.media

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.preference.PreferenceManager
import android.provider.MediaStore
import app.model.Song
import app.media2.MusicUtils
import com.callaza.impulse.free.R

class MediaLibrary private constructor() {
    var excludedFolders: Set<String>? = null

    fun deleteSongs(context: Context?, songs: List<Song>?) {
        if (songs == null || songs.isEmpty()) return

        val size = songs.size
        // One "?" placeholder per song
        val builder = StringBuilder(size * 2 - 1)
        builder.append("?")
        val selectionArgs = Array<String>(size) { "" }
        for (i in songs.indices) {
            if (i != 0) builder.append(",?")
            selectionArgs[i] = songs[i].id.toString()
        }
        // For three songs the clause becomes "_id IN (?,?,?)", and the ids are passed as separate
        // selection arguments.
        val where = "_id IN ($builder)"
        val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        // With a null context nothing is deleted and no error is raised.
        if (context != null) context.contentResolver?.delete(uri, where, selectionArgs)
    }

    companion object {
        private var instance: MediaLibrary? = null

        @Synchronized
        fun getInstance(): MediaLibrary {
            if (instance == null) instance = MediaLibrary()
            return instance!!
        }
    }

    fun getGenreSongs(context: Context?, genreId: Int?): List<Song> {
        // A null genre id returns an empty list without running a query.
        if (genreId == null) return emptyList()
        val uri: Uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId.toLong())
        val projection = arrayOf("_id", "_data", "artist", "title", "duration", "album", "album_id")
        val cursor: Cursor? = context?.contentResolver?.query(
            uri,
            projection,
            null,
            null,
            null
        )
        // A null context gives a null cursor, which is passed to MusicUtils.cursorToSongs as it
        // is.
        return MusicUtils.cursorToSongs(cursor)
    }

    // Minimum track length in milliseconds; 0 means no tracks are ignored
    fun getIgnoreShortTrackMillis(context: Context): Int {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val ignoreIndex = preferences.getString("pref_key_ignore_track", "3")
        val titles = context.resources.getStringArray(R.array.ignore_short_track_titles)
        // The stored preference is an index into the titles array, and index 0 means no tracks are
        // ignored. For example, if the chosen title reads "30", the result is 30 * 1000 = 30000.
        return if (ignoreIndex!!.toInt() == 0) {
            0
        } else titles[ignoreIndex.toInt()].toInt() * 1000
    }
}
