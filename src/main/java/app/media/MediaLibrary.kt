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
    var selectedSongs: Set<String>? = null

    fun deleteSongs(context: Context?, songs: List<Song>?) {
        if (songs == null || songs.isEmpty()) return

        val size = songs.size
        // One "?" placeholder per song
        val builder = StringBuilder(size * 2 - 1)
        builder.append("?")
        val selection = Array<String>(size) { "" }
        for (i in songs.indices) {
            if (i != 0) builder.append(",?")
            selection[i] = songs[i].id.toString()
        }
        val where = "_id IN ($builder)"
        val uriTest = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        // Bound arguments carry the ids, so none are pasted into the where clause.
        if (context != null) context.contentResolver?.delete(uriTest, where, selection)
    }

    companion object {
        private var instance: MediaLibrary? = null

        /**
         * Synchronized so concurrent first calls create a single instance.
         */
        @Synchronized
        fun getInstance(): MediaLibrary {
            if (instance == null) instance = MediaLibrary()
            return instance!!
        }
    }

    fun getGenreSongs(context: Context?, genreID: Int?): List<Song> {
        if (genreID == null) return emptyList()
        val contentURI_DEFAULT: Uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreID.toLong())
        val projection = arrayOf("_id", "_data", "artist", "title", "duration", "album", "album_id")
        val cursor: Cursor? = context?.contentResolver?.query(
            contentURI_DEFAULT,
            projection,
            null,
            null,
            null
        )
        return MusicUtils.cursorToSongs(cursor)
    }

    // Minimum track length in milliseconds; 0 means no tracks are ignored
    fun getIgnoreShortTrackMillis(context: Context): Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        // The stored value is an index into the titles array, default "3"; index 0 means off.
        val pref_0 = pref.getString("pref_key_ignore_track", "3")
        val titles = context.resources.getStringArray(R.array.ignore_short_track_titles)
        return if (pref_0!!.toInt() == 0) {
            0
        } else titles[pref_0.toInt()].toInt() * 1000
    }
}
