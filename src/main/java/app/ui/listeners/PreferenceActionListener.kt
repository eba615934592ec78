/*
 * Fills three listener roles, and each method casts owner to the type it needs: a label array for
 * summaries, the settings fragment for sharing a text, and the album detail fragment for song
 * quick actions. An owner of any other type makes the cast throw ClassCastException.
 */
package app.ui.listeners

import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Intent
import android.provider.MediaStore
import android.widget.Toast

import androidx.preference.Preference

import app.media2.MusicUtils
import app.model.LoadState
import app.ui.menu.QuickActionMenu

import com.callaza.horizon.settingFragments.SettingsMainFragment
import com.callaza.horizon.ui.album.AlbumDetailFragment

class PreferenceActionListener(private val owner: Any) : Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener, QuickActionMenu.OnActionItemClickListener {

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        val labels = owner as Array<String>
        labels.let {
            // newValue is a numeric string that indexes labels, so "0" shows the first label.
            preference.summary = labels[(newValue as String).toInt()]
            return true
        }
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        (owner as SettingsMainFragment).let {
            val send = Intent(Intent.ACTION_SEND)
            send.type = "text/plain"
            val body =
                "Control your Music using Gestures with Impulse Music Player https://play.google.com/store/apps/details?id=com.example.player"
            send.putExtra(Intent.EXTRA_TEXT, body)
            // If no app can take the chooser intent, the exception is caught and the click still
            // counts as handled.
            try {
                it.startActivity(Intent.createChooser(send, "Select an action"))
            } catch (ex: ActivityNotFoundException) {
            }
        }

        return true
    }

    override fun onActionItemClick(menu: QuickActionMenu?, pos: Int, actionId: Int) {
        (owner as AlbumDetailFragment).let {
            // Returns early on an empty song list. selectedIndex is then used unchecked as the
            // song's index.
            if (it.songs!!.size == 0) return
            val songInfo = it.songs!![it.selectedIndex]
            // Only action ids 2, 3 and 7 are handled; others do nothing.
            when (actionId) {
                3 -> MusicUtils.showPlaylistDialog(it.activity, listOf(songInfo))
                //share song
                7 -> {
                    // Builds the song's media content URI from its id, so the receiving app can
                    // read the audio stream.
                    val uri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        songInfo.id
                    )
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "audio/*"
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    it.startActivity(Intent.createChooser(shareIntent, "Share Sound File"))
                }
                //add to now playing
                2 -> {
                    // Sends only this song, wrapped as a loaded state, as the view model's
                    // playback command.
                    it.viewModel
                        .sendPlaybackCommand(LoadState.Loaded(listOf(songInfo)))
                    Toast.makeText(it.context, "Added to Now Playing", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }
}
