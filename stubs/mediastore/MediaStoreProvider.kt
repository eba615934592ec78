// Stand-in for the device's media provider (authority "media", the host's part): answers the app's
// MediaStore queries for audio media, albums, artists, genres and genre members (selection,
// arguments, projection and sort order as given) from an in-memory SQLite table filled from
// songs.csv beside this file, and deletes audio rows. Paths under /storage/emulated/0 in the file
// are placed under the running device's external storage directory, where an empty file is made for
// each song. Tests and the start command register it with Robolectric.setupContentProvider.
package mediastore

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.os.Environment
import java.io.File

class MediaStoreProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        val lines = File(DATA_FILE).readLines().filter { it.isNotBlank() }
        val columns = lines.first().split(",")
        db.execSQL("CREATE TABLE audio (" + columns.joinToString(",") { if (it in TEXT) "$it TEXT" else "$it INTEGER" } + ")")
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, COUNT(*) AS numsongs, MIN(year) AS minyear FROM audio GROUP BY album_id")
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id")
        db.execSQL("CREATE VIEW genres AS SELECT genre_id AS _id, genre AS name FROM audio WHERE genre_id IS NOT NULL GROUP BY genre_id")
        db.execSQL("CREATE VIEW members AS SELECT *, _id AS audio_id FROM audio")
        val root = Environment.getExternalStorageDirectory().absolutePath
        for (line in lines.drop(1)) {
            val values = ContentValues()
            line.split(",").forEachIndexed { i, v ->
                if (v.isEmpty()) values.putNull(columns[i]) else values.put(columns[i], v.replace("/storage/emulated/0", root))
            }
            val file = File(values.getAsString("_data"))
            file.parentFile?.mkdirs()
            file.createNewFile()
            db.insert("audio", null, values)
        }
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val builder = SQLiteQueryBuilder()
        val path = uri.pathSegments
        // <volume>/audio/<kind>[/<id>[/members]]
        when (path.getOrNull(2)) {
            "media" -> builder.tables = "audio"
            "albums" -> builder.tables = "albums"
            "artists" -> builder.tables = "artists"
            "genres" -> builder.tables = if (path.getOrNull(4) == "members") "members" else "genres"
            else -> throw IllegalArgumentException("Unknown URI $uri")
        }
        when {
            path.getOrNull(4) == "members" -> builder.appendWhere("genre_id = " + path[3].toLong())
            path.size > 3 -> builder.appendWhere("_id = " + path[3].toLong())
        }
        val cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder)
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val path = uri.pathSegments
        require(path.getOrNull(2) == "media") { "Only audio media rows can be deleted: $uri" }
        var where = selection
        var args = selectionArgs
        if (path.size > 3) {
            where = "_id = ?" + if (selection.isNullOrEmpty()) "" else " AND ($selection)"
            args = arrayOf(path[3]) + (selectionArgs ?: emptyArray())
        }
        val count = db.delete("audio", where, args)
        if (count > 0) context!!.contentResolver.notifyChange(uri, null)
        return count
    }

    /**
     * Gives null for every URI, unlike the platform's media provider, which reports MIME types for
     * its audio URIs.
     */
    override fun getType(uri: Uri): String? = null

    /**
     * Inserts and updates always throw here, while the platform's media provider accepts both for
     * audio rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException("insert $uri")

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        throw UnsupportedOperationException("update $uri")

    companion object {
        /** The songs data file, relative to the project directory that the tests and the start command run in. */
        const val DATA_FILE = "stubs/mediastore/songs.csv"
        private val TEXT = setOf("title", "artist", "album", "genre", "_data")
    }
}
