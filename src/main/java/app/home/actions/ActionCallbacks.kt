/*
 * A single class answers four different callback interfaces, and each entry point casts the stored
 * target to the type that role needs: an action host for events, the now-playing fragment for list
 * clicks, the albums fragment for quick-action menu picks, and the home activity for navigation
 * events. Nothing is kept between calls except the target. The instance must therefore be built
 * with the object that matches the interface it is registered under. A mismatch fails with
 * ClassCastException at the first call.
 */
package app.home.actions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.platform.helpers.AudioDelayPreferenceListener
import app.media2.MusicUtils
import app.model.LoadState
import artwork.ArtworkCancelListener
import artwork.ArtworkResetListener
import artwork.ArtworkSetListener
import com.callaza.horizon.NowPlayingFragment
import com.callaza.horizon.PlaylistDetailFragment
import com.callaza.horizon.settingFragments.SettingsActivity
import com.callaza.horizon.ui.BuyPremiumFragment
import com.callaza.horizon.ui.SelectSongFragment
import com.callaza.horizon.ui.album.AlbumsFragment
import com.callaza.horizon.ui.home.NewHomeActivity
import com.callaza.horizon.views.CustomTextView
import com.callaza.impulse.free.R
import events.ActionEvent
import app.ui.helpers.ExcludeFolderOrAlbumClickListener as ArtworkUploadListener
import listeners.ItemClickListener
import navigation.NavigationEvent
import app.ui.menu.QuickActionMenu

class ActionCallbacks(@JvmField val target: Any) : (Any?) -> Any?, ItemClickListener, QuickActionMenu.OnActionItemClickListener, Observer<Any?> {


    /**
     * Casts target and input first, so any input that is not an ActionEvent throws
     * ClassCastException before handleAction runs; the result is always null.
     */
    override fun invoke(input: Any?): Any? {
        val host = target as ActionHost
        val event = input as ActionEvent
        host.handleAction()
        return null
    }

    /**
     * Does nothing when the activity has no music service, and requireActivity throws if the
     * fragment is detached. Otherwise the steps run in order: flag a new track, move the queue
     * indices to the clicked position, prepare the first player for that position, then set
     * playback state 2 and broadcast UI update 5.
     */
    override fun onItemClick(view: View?, position: Int) {
        val fragment = target as NowPlayingFragment
        val service = (fragment.requireActivity() as NewHomeActivity).musicService
        if (service != null) {
            service.startNewTrack = true
            service.updateIndices(position)
            service.prepareFirstPlayer(position)
            service.setPlaybackState(2)
            service.broadcastUiUpdate(5)
        }
    }

    /**
     * The album comes from the fragment's selectedPosition, not from the position argument. With
     * no adapter or items the id falls back to -1, and a selectedPosition outside the list throws
     * from get. Every action is skipped when the song list for that id is empty.
     */
    override fun onActionItemClick(menu: QuickActionMenu?, position: Int, actionId: Int) {
        val fragment = target as AlbumsFragment
        val albums = fragment.adapter?.items
        val album = albums?.get(fragment.selectedPosition)
        val id = album?.id ?: -1L
        val songs = fragment.viewModel.songsForAlbum(id)
        if (songs.isNotEmpty()) {
            when (actionId) {
                1 -> fragment.viewModel.play(songs, 0) // Play album songs
                2 -> { // Add queue
                    fragment.viewModel.addToNowPlaying(LoadState.Loaded(songs))
                    Toast.makeText(fragment.context, "Added to Now Playing", Toast.LENGTH_SHORT).show()
                }
                3 -> MusicUtils.showPlaylistDialog(fragment.activity, songs)
                6 -> {
                    // shuffled returns a new list, so songs keeps its order and playback starts at
                    // index 0 of the shuffled copy.
                    val reordered = songs.shuffled()
                    fragment.viewModel.play(reordered, 0)
                }
                7 -> MusicUtils.shareSongs(fragment.fragmentContext, songs)
                14 -> { // Set artwork
                    // fragmentContext!! throws if the fragment has no context at this moment.
                    val builder = AlertDialog.Builder(fragment.fragmentContext!!)
                    val view = LayoutInflater.from(fragment.fragmentContext).inflate(R.layout.change_artwork_dialog, null)
                    val artworkView = view.findViewById<ImageView>(R.id.album_art)
                    // Stored on the fragment, which the upload, reset, set and cancel listeners
                    // below all receive.
                    fragment.artworkView = artworkView
                    MusicUtils.loadAlbumArt(fragment.fragmentContext, artworkView, album?.title, album?.albumArt)
                    val upload = view.findViewById<CustomTextView>(R.id.upload_artwork)
                    val reset = view.findViewById<CustomTextView>(R.id.reset_artwork)
                    upload.setOnClickListener(ArtworkUploadListener(fragment, 1))
                    reset.setOnClickListener(ArtworkResetListener(fragment, album))
                    builder.setView(view)
                    builder.setPositiveButton("Set", ArtworkSetListener(fragment))
                    builder.setNegativeButton("Cancel", ArtworkCancelListener(fragment, album))
                    val dialog = builder.create()
                    // Shown through the helper so the dialog window gets the grad5 background
                    // before it appears.
                    AudioDelayPreferenceListener.showWithBackground(dialog, R.drawable.grad5)
                }
            }
        }
    }

    override fun onChanged(value: Any?) {
        val activity = target as NewHomeActivity
        val event = value as NavigationEvent
        // The when has no else branch, so NavigationEvent must be sealed and a new subtype needs a
        // branch here before this compiles; each event builds a fresh fragment.
        val fragment: Fragment = when (event) {
            is NavigationEvent.NowPlaying     -> NowPlayingFragment()
            is NavigationEvent.SelectSong     -> SelectSongFragment()
            is NavigationEvent.PlaylistDetail -> PlaylistDetailFragment().apply {
                // The smart-playlist bounds travel as fragment arguments under the fragment's own
                // companion keys, so they are restored if the fragment is recreated.
                arguments = Bundle().apply {
                    putString(PlaylistDetailFragment.Companion.SMART_PLAYLIST_FROM_YEAR, event.fromYear)
                    putString(PlaylistDetailFragment.Companion.SMART_PLAYLIST_TO_YEAR, event.toYear)
                    putStringArray(PlaylistDetailFragment.Companion.SMART_PLAYLIST_ALBUMS_KEY, event.albumNames)
                    putStringArray(PlaylistDetailFragment.Companion.SMART_PLAYLIST_ARTISTS_KEY, event.artistNames)
                }
            }
            is NavigationEvent.BuyPremium     -> BuyPremiumFragment(activity.billingManager)
            is NavigationEvent.Settings       -> SettingsActivity()
        }
        // Replaces whatever sits in the activity's root content view, tagged FRAGMENT_TAG, and
        // adds the change to the back stack so Back pops it; slide_in plays on enter and slide_out
        // on pop exit, and the other two slots have no animation.
        activity.supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in, 0, 0, R.anim.slide_out)
            .addToBackStack(null)
            .replace(android.R.id.content, fragment, "FRAGMENT_TAG")
            .commit()
    }


}
