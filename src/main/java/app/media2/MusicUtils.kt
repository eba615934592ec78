package app.media2

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.provider.MediaStore
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.model.IndexedItem
import app.model.Song
import com.callaza.horizon.ui.home.HomeViewModel
import com.callaza.impulse.free.R
import com.squareup.picasso.Picasso
import java.io.File

/** Shared helpers for songs, album art, bitmaps, storage paths and small UI pieces. */
object MusicUtils {

    private const val ART_URI = "content://media/external/audio/albumart"
    private var typeface: Typeface? = null
    private var picasso: Picasso? = null

    /** Power-of-two sample size that keeps the image at least reqWidth x reqHeight; <= 0 means full size. */
    @JvmStatic
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Worked example: a 4000x3000 image with a 500x500 request gives halves of 2000x1500. The
        // size goes 1, then 2 (1500/1 >= 500), then 4 (750 >= 500), and stops at 375 < 500. The
        // result is 4, a 1000x750 bitmap that still covers the request.
        var inSampleSize = 1
        if (reqWidth <= 0 || reqHeight <= 0) return inSampleSize
        val halfHeight = options.outHeight / 2
        val halfWidth = options.outWidth / 2
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
        return inSampleSize
    }

    @JvmStatic
    fun decodeSampledBitmap(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()
        // The first pass reads only outWidth/outHeight and allocates no pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        // This must be reset, or the second decode also returns no bitmap.
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, options)
    }

    /**
     * Reads every row of a MediaStore audio cursor (columns _id, title, artist, album, album_id,
     * duration; artist_id and track when present) and closes it. Art is the album's art URI.
     */
    @JvmStatic
    fun cursorToSongs(cursor: Cursor?): ArrayList<Song> {
        val songs = ArrayList<Song>()
        // A null cursor gives an empty list.
        if (cursor == null) return songs
        cursor.use {
            // artist_id and track are optional. An index of -1 means the column is absent, which
            // gives artist id 0 and a null track.
            val artistId = it.getColumnIndex("artist_id")
            val track = it.getColumnIndex("track")
            while (it.moveToNext()) {
                val albumId = long(it, "album_id")
                songs.add(Song(
                    long(it, "_id"), text(it, "title"),
                    if (artistId < 0) 0L else it.getLong(artistId), text(it, "artist"),
                    albumId, text(it, "album"),
                    ContentUris.withAppendedId(Uri.parse(ART_URI), albumId).toString(),
                    long(it, "duration"),
                    if (track < 0 || it.isNull(track)) null else it.getInt(track)
                ))
            }
        }
        return songs
    }

    private fun long(c: Cursor, column: String): Long {
        val i = c.getColumnIndex(column)
        // A missing column or a NULL value reads as 0.
        return if (i < 0 || c.isNull(i)) 0L else c.getLong(i)
    }

    private fun text(c: Cursor, column: String): String {
        val i = c.getColumnIndex(column)
        // A missing column or a NULL value reads as "".
        return if (i < 0) "" else c.getString(i) ?: ""
    }

    @JvmStatic
    fun fadeInAnimation(): Animation = AlphaAnimation(0f, 1f).apply { duration = 300L }

    @JvmStatic
    fun fadeOutAnimation(): Animation = AlphaAnimation(1f, 0f).apply { duration = 300L }

    /**
     * A file gives its MediaStore song with index 1 (0 and no song when it is not in the library);
     * a folder gives the number of library songs under it, with no song.
     */
    @JvmStatic
    fun findSong(context: Context, path: String, isDirectory: Boolean): IndexedItem {
        val resolver = context.contentResolver
        val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        if (isDirectory) {
            // "/music/" and "/music" both become "/music/%", so every file below the folder at any
            // depth is counted.
            val like = path.trimEnd('/') + "/%"
            // Only rows flagged is_music are counted.
            val cursor = resolver.query(uri, arrayOf("_id"), "is_music != 0 and _data LIKE ?", arrayOf(like), null)
            // A null cursor counts as 0.
            val count = cursor?.use { it.count } ?: 0
            return IndexedItem(null, count)
        }
        val cursor = resolver.query(
            uri, arrayOf("_id", "artist_id", "artist", "title", "duration", "album", "album_id", "track"),
            "_data = ?", arrayOf(path), null
        )
        // Only the first matching row is used.
        val song = cursorToSongs(cursor).firstOrNull()
        return IndexedItem(song, if (song == null) 0 else 1)
    }

    /** "m:ss", or "h:mm:ss" from one hour on. */
    @JvmStatic
    fun formatDuration(context: Context?, millis: Long): String {
        // Sub-second parts are dropped and negative values read as 0. For example, 3_725_000 ms
        // gives "1:02:05" and 125_000 ms gives "2:05".
        val total = Math.max(0L, millis / 1000)
        val h = total / 3600
        val m = total / 60 % 60
        val s = total % 60
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%d:%02d", m, s)
    }

    @JvmStatic
    fun formatDuration(context: Context?, millis: Int): String = formatDuration(context, millis.toLong())

    /** Root paths of the removable storage volumes (not the primary storage). */
    @JvmStatic
    fun getStorageVolumes(context: Context?): Array<String> {
        val dirs = context?.getExternalFilesDirs(null) ?: return emptyArray()
        // Entry 0 is the primary storage. Unavailable volumes come back as null and are skipped.
        // The rest are cut at "/Android/", leaving the volume root.
        return dirs.drop(1).filterNotNull().map { it.absolutePath.substringBefore("/Android/") }.toTypedArray()
    }

    /** The app font from assets, bold or regular. */
    @JvmStatic
    fun getTypeface(context: Context, bold: Boolean): Typeface {
        // The font is read from assets once and cached. The bold face is derived from it on each
        // call.
        val base = typeface ?: Typeface.createFromAsset(context.assets, "fonts/JosefinSans.ttf").also { typeface = it }
        return if (bold) Typeface.create(base, Typeface.BOLD) else base
    }

    /**
     * Shows album art: the image the user picked for the album (its path is stored in the
     * preferences under the album name), else the saved file in [AlbumArtPaths.ALBUM_ART_DIR], else
     * the MediaStore art URI, else the placeholder.
     */
    @JvmStatic
    fun loadAlbumArt(context: Context?, imageView: ImageView?, album: String?, albumArt: String?) {
        if (context == null || imageView == null) return
        // The loader is built once on the application context, so it holds no activity.
        val loader = picasso ?: Picasso.Builder(context.applicationContext).build().also { picasso = it }
        // With no stored path this is File(""), which is not a file, so the next source is tried.
        val picked = File(PreferenceManager.getDefaultSharedPreferences(context).getString(album, "") ?: "")
        val saved = File(AlbumArtPaths.ALBUM_ART_DIR + album)
        // isFile also checks that the file exists, so a deleted pick or saved file falls through
        // to the next source.
        val request = when {
            picked.isFile -> loader.load(picked)
            saved.isFile -> loader.load(saved)
            !albumArt.isNullOrEmpty() -> loader.load(albumArt)
            else -> loader.load(R.drawable.album_art_placeholder)
        }
        // The placeholder also shows while loading and when a source fails to load.
        request.placeholder(R.drawable.album_art_placeholder).error(R.drawable.album_art_placeholder).into(imageView)
    }

    /**
     * Turns a folder path as the folder screen shows it ("/Internal Storage/...",
     * "/External Storage/...") back into the storage path.
     */
    @JvmStatic
    fun resolveStoragePath(path: String?): String? {
        if (path == null) return null
        // Only the leading prefix is swapped. For example, "/Internal Storage/Music" becomes
        // "/storage/emulated/0/Music".
        if (path.startsWith("/Internal Storage")) return path.replaceFirst("/Internal Storage", "/storage/emulated/0")
        if (path.startsWith("/External Storage")) {
            // The first entry under /storage other than emulated and self is taken. With none, or
            // with /storage unreadable, the prefix is simply dropped.
            val root = File("/storage").listFiles()?.firstOrNull { it.name != "emulated" && it.name != "self" }
            return path.replaceFirst("/External Storage", root?.absolutePath ?: "")
        }
        return path
    }

    @JvmStatic
    fun shareSongs(context: Context?, songs: List<Song>) {
        if (context == null || songs.isEmpty()) return
        // putParcelableArrayListExtra needs an ArrayList.
        val uris = ArrayList<Uri>(songs.map { it.getUri() })
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        intent.type = "audio/*"
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        context.startActivity(Intent.createChooser(intent, "Share Sound File"))
    }

    /** Add-to-playlist dialog over the home view model's playlists; the pick appends the songs' ids. */
    @JvmStatic
    fun showPlaylistDialog(activity: FragmentActivity?, songs: List<Song>) {
        if (activity == null) return
        val viewModel = ViewModelProvider(activity).get(HomeViewModel::class.java)
        // Playlists that have not loaded yet count as none.
        val playlists = viewModel.playlists.value ?: emptyList()
        if (playlists.isEmpty()) {
            Toast.makeText(activity, "No playlists yet", Toast.LENGTH_SHORT).show()
            return
        }
        val names = playlists.map { it.name }.toTypedArray()
        AlertDialog.Builder(activity)
            .setTitle("Add to Playlist")
            .setItems(names) { dialog, which ->
                val playlist = playlists[which]
                // The ids are appended after the existing ones, and ids already in the playlist
                // are added again. The playlist object is changed in place before being passed to
                // updatePlaylist.
                playlist.songIds = playlist.songIds + songs.map { it.id }
                viewModel.updatePlaylist(playlist)
                Toast.makeText(activity, "Song added to " + names[which], Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }
            .setNegativeButton("cancel") { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
