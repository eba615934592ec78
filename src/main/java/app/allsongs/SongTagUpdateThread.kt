/*
 * Saves edited album, artist and title tags to a song's audio file off the UI thread. It turns the
 * media id into a file path through the fragment and reads the tag with TagFileIo. It then writes
 * the three fields and copies them into the in-memory Song. An IO or tag error only sets a flag.
 * In every case it then posts TagUpdateRunnable to the UI thread with the path, the edit fields
 * and the dialog.
 */
package app.allsongs

import android.app.Activity
import android.content.ContentUris
import android.provider.MediaStore
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.callaza.horizon.ui.allsongs.AllSongsFragment
import app.model.Song
import tagerrors.TagException
import tagio.TagFileIo
import tags.TagFields
import java.io.File
import java.io.IOException

class SongTagUpdateThread(
    val mediaId: Long,
    val fragment: AllSongsFragment,
    val songAlbum: EditText,
    val songArtist: EditText,
    val songTitle: EditText,
    val songInfo: Song,
    val editTagHolder: LinearLayout,
    val dialog: AlertDialog
) : Thread() {
    override fun run() {
        // Appends the id to the external audio content URI, e.g. id 42 gives that base URI
        // followed by /42.
        val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId)
        val path = fragment.getPath(uri)
        val audioFile = File(path)
        var failed = false

        try {
            val songTag = TagFileIo().read(audioFile)
            // A null read result skips the write, leaves songInfo unchanged and does not set
            // failed.
            if (songTag != null) {
                TagFields(songTag.tag)
                val map = TagFields("name")
                map.put("album", songAlbum.text.toString())
                map.put("artist", songArtist.text.toString())
                map.put("title", songTitle.text.toString())
                TagFileIo().write(audioFile, songTag, map)

                // Song fields change only once write has returned without throwing.
                songInfo.title = songTitle.text.toString()
                songInfo.album = songAlbum.text.toString()
                songInfo.artist = songArtist.text.toString()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            failed = true
        } catch (e: TagException) {
            e.printStackTrace()
            failed = true
        }
        // requireActivity throws if the fragment is no longer attached when the work finishes.
        val homeActivity: Activity = fragment.requireActivity()
        // A failed read or write is told to the user; the dialog still closes as after a save.
        if (failed) homeActivity.runOnUiThread {
            Toast.makeText(homeActivity, "Unable to save the tags", Toast.LENGTH_SHORT).show()
        }
        // Posted after the toast, so on the UI thread the toast shows first and TagUpdateRunnable
        // runs after it.
        homeActivity.runOnUiThread(
            TagUpdateRunnable(
                fragment,
                path,
                songTitle,
                songArtist,
                songAlbum,
                editTagHolder,
                dialog
            )
        )
    }
}
