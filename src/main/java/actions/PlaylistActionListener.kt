/*
 * Maps the long-press menu's action id to work on the selected playlist row. Delete and rename
 * change the stored playlist through the playlist DAO and then ask the view model to reload. The
 * playback actions first gather the row's songs, then hand them to the view model or the share
 * helper. Row 0 takes its songs from the media store, and every other row from the view model's
 * song library.
 */
package actions

import android.provider.MediaStore
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import app.dialogs.PlaylistCancelHolder
import app.dialogs.isValidPlaylistName
import app.media.MediaLibrary
import app.media2.MusicUtils
import app.model.LoadState
import app.model.Playlist
import app.model.Song
import app.platform.helpers.showWithBackground
import app.ui.menu.QuickActionMenu
import com.callaza.horizon.ui.playlist.PlayListFragment
import com.callaza.impulse.free.R
import repository.DataRepository

/**
 * Long-press menu of a playlist row on the Playlists tab (action ids as PlayListFragment sets
 * them): 1 play, 2 add to queue, 4 delete, 5 rename, 6 shuffle, 7 share. Only the user's own
 * playlists (after the two built-in rows) can be renamed or deleted.
 */
class PlaylistActionListener(val fragment: PlayListFragment) : QuickActionMenu.OnActionItemClickListener {

    override fun onActionItemClick(menu: QuickActionMenu?, pos: Int, actionId: Int) {
        val position = fragment.selectedPosition
        // Reads the row the fragment recorded as selected; a missing adapter, a missing list or an
        // out-of-range row ends the click with nothing done.
        val playlist = fragment.adapter?.playlists?.getOrNull(position) ?: return
        val viewModel = fragment.viewModel
        val context = fragment.requireContext()
        when (actionId) {
            4, 5 -> {
                // Rows 0 and 1 are the built-in ones, so delete and rename stop here without any
                // message.
                if (position < BUILT_IN_ROWS) return
                if (actionId == 4) {
                    DataRepository.getInstance(context).playlistDao.deletePlaylist(playlist.id)
                    viewModel.refreshPlaylists(true)
                } else {
                    rename(playlist)
                }
            }
            else -> {
                val songs = songsOf(playlist, position)
                // An empty playlist, or one whose ids match no library song, makes every playback
                // action do nothing, as do unhandled ids such as 3.
                if (songs.isEmpty()) return
                when (actionId) {
                    1 -> viewModel.setCurrentSongs(songs, 0)
                    2 -> {
                        viewModel.sendPlaybackCommand(LoadState.Loaded(songs))
                        Toast.makeText(context, "Added to Now Playing", Toast.LENGTH_SHORT).show()
                    }
                    // shuffled() returns a new list, so the stored order is untouched; playback
                    // starts at the first song of the shuffled copy.
                    6 -> viewModel.setCurrentSongs(songs.shuffled(), 0)
                    7 -> MusicUtils.shareSongs(context, songs)
                }
            }
        }
    }

    /** The playlist's songs in its saved order; row 0 is "Recently Added", built from the media store. */
    private fun songsOf(playlist: Playlist, position: Int): List<Song> {
        if (position == 0) return recentlyAdded()
        val library = fragment.viewModel.allSongs
        // Keeps the saved id order and drops ids missing from the library, e.g. ids [7, 3, 9] with
        // 3 gone give songs 7 then 9; each id scans the whole library.
        return playlist.songIds.mapNotNull { id -> library.firstOrNull { it.id == id } }
    }

    /** Newest first, without excluded folders and tracks no longer than the short-track limit. */
    private fun recentlyAdded(): List<Song> {
        val context = fragment.requireContext()
        val excluded = PreferenceManager.getDefaultSharedPreferences(context)
            .getStringSet("com.callaza.EXCLUDED_FOLDERS_KEY", HashSet()) ?: emptySet<String>()
        // Placeholders keep the values out of the SQL text, and args holds one entry per ?,
        // starting with the short-track limit; duration must be strictly greater than that limit.
        val selection = StringBuilder("is_music != 0 and duration > ?")
        val args = arrayListOf(MediaLibrary.getInstance().getIgnoreShortTrackMillis(context).toString())
        for (folder in excluded) {
            selection.append(" and _data NOT LIKE ?")
            // If a folder resolves to P, the pattern is %P/%, which drops files anywhere under P
            // but not files in a sibling folder such as P2.
            args.add("%" + MusicUtils.resolveStoragePath(folder) + "/%")
        }
        val cursor = context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID
            ),
            selection.toString(), args.toTypedArray(), MediaStore.Audio.Media.DATE_ADDED + " DESC"
        )
        return MusicUtils.cursorToSongs(cursor)
    }

    private fun rename(playlist: Playlist) {
        val context = fragment.requireContext()
        val input = EditText(context)
        input.setText(playlist.name)
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.rename_playlist)
            .setView(input)
            .setPositiveButton("Ok") { _, _ ->
                val name = input.text.toString()
                // A bad name and a name already in use get the same message, and the dialog closes
                // either way.
                if (!isValidPlaylistName(name) || fragment.doesPlaylistExist(name)) {
                    Toast.makeText(context, "Invalid Name", Toast.LENGTH_SHORT).show()
                } else {
                    DataRepository.getInstance(context).playlistDao.updatePlaylistName(playlist.id, name)
                    fragment.viewModel.refreshPlaylists(true)
                }
            }
            .setNegativeButton("Cancel", PlaylistCancelHolder.cancelListener)
            .create()
        dialog.showWithBackground(R.drawable.grad5)
    }

    companion object {
        /** "Recently Added" and "Smart Playlist" come before the user's playlists. */
        const val BUILT_IN_ROWS = 2
    }
}
