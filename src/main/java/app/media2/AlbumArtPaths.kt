package app.media2

import android.os.Environment

/** Where the app keeps album art images it saved itself, one file per album name. */
object AlbumArtPaths {
    /**
     * Read once when the object loads; it ends in a slash, so append the file name directly.
     */
    @JvmField
    val ALBUM_ART_DIR: String = Environment.getExternalStorageDirectory().absolutePath + "/Music/.albumart/"
}
