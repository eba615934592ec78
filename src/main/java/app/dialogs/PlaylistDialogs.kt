package app.dialogs

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Toast
import app.model.Playlist
import com.callaza.horizon.ui.playlist.PlayListFragment
import navigation.NavigationEvent

/** The name rule of every playlist name dialog: a leading ASCII letter and no dots. */
fun isValidPlaylistName(name: String): Boolean = Regex("[A-Za-z][^.]*").matches(name)

/** Ok of the "create playlist" dialog on the Playlists tab: saves a new empty playlist under the typed name. */
class PlaylistNameListener(val input: EditText, val fragment: PlayListFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val name = input.text.toString()
        // The name rule is checked before the duplicate check. The whole name must match: "Rock 2"
        // passes, while "2Rock", "" and "a.b" fail.
        val message = when {
            !isValidPlaylistName(name) -> "Invalid Name"
            fragment.doesPlaylistExist(name) -> "Playlist already exists"
            else -> null
        }
        if (message != null) {
            Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
            return
        }
        // A new playlist starts with no songs.
        fragment.viewModel.createPlaylist(Playlist(name, emptyList()))
    }
}

/** Cancel of the playlist name dialogs. */
object PlaylistCancelHolder {
    @JvmField
    val cancelListener = DialogInterface.OnClickListener { dialog, _ -> dialog.cancel() }
}

/**
 * Ok of the Smart Playlist options dialog: opens the Smart Playlist row with the typed year range
 * and comma-separated album and artist names.
 */
class PlaylistOptionsListener(
    val fromYear: EditText,
    val toYear: EditText,
    val albums: EditText,
    val artists: EditText,
    val fragment: PlayListFragment,
    val position: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val viewModel = fragment.viewModel
        // position must be a row of the adapter's current list, or get throws; a null adapter
        // leaves currentPlaylist null.
        viewModel.currentPlaylist = fragment.adapter?.playlists?.get(position)
        // The years go on as trimmed text, unparsed, so an empty field stays empty.
        viewModel.navigateTo(
            NavigationEvent.PlaylistDetail(
                fromYear.text.toString().trim(), toYear.text.toString().trim(), names(albums), names(artists)
            )
        )
    }

    /**
     * For example, " Rock, ,Pop " gives [Rock, Pop]. Blank parts are dropped, so an empty field
     * gives an empty array.
     */
    private fun names(field: EditText): Array<String> =
        field.text.toString().split(",").map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()
}
