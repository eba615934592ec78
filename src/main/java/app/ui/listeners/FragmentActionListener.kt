/*
 * Serves four callbacks, each for a different screen, by casting owner to the type that callback
 * needs. Item clicks cast it to PlayListFragment, and quick actions to GenreFragment when kind is
 * 1 and to ArtistsFragment otherwise. onChanged casts it to AllSongsFragment, and
 * updateCategoryTitle to SettingsActivity. A method called on an instance built for another screen
 * fails at that cast with ClassCastException. The quick-action handlers fetch a song list for the
 * owner's selected row, return early when it is empty, and then branch on the action code; in both
 * branches, codes 2, 3 and 7 queue, offer a playlist or share.
 */
package app.ui.listeners

import android.annotation.SuppressLint
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.callaza.horizon.settingFragments.SettingsActivity
import com.callaza.horizon.ui.GenreFragment
import com.callaza.horizon.ui.allsongs.AllSongsFragment
import com.callaza.horizon.ui.artist.ArtistsFragment
import com.callaza.horizon.ui.playlist.PlayListFragment
import com.callaza.horizon.views.CustomTextView
import com.callaza.impulse.free.R

import ui.adapters.AllSongsAdapter
import listeners.ItemClickListener
import app.dialogs.PlaylistCancelHolder
import app.dialogs.PlaylistNameListener
import app.dialogs.PlaylistOptionsListener
import app.platform.helpers.AudioDelayPreferenceListener
import app.media2.MusicUtils
import model.Genre
import app.model.LoadState
import app.model.Song
import app.ui.menu.QuickActionMenu
import app.session.SessionUpdateEvent

import java.util.Collections
import java.util.Random

/**
 * Shared listener for several screens; [owner] is the screen the callback acts on,
 * [kind] selects the quick-action handler.
 */
class FragmentActionListener(
    owner: Fragment,
    val kind: Int
) : QuickActionMenu.OnActionItemClickListener, Observer<Any?>, ItemClickListener {

    /**
     * Kept as Any so every callback can cast it to its own screen type.
     */
    val owner: Any = owner

    /**
     * Picks by position: one past the last playlist opens the create dialog, 1 opens the
     * smart-playlist options, and any other position opens that playlist. With 5 playlists,
     * position 5 creates. The size test comes first, so with exactly 1 playlist, position 1
     * creates too.
     */
    override fun onItemClick(view: View?, position: Int) {
        val owner = (owner as PlayListFragment)
        // A missing adapter or list counts as 0 playlists, so position 0 then opens the create
        // dialog.
        val size: Int = owner.adapter?.playlists?.size ?: 0
        if (position == size) {
            val titleCustomTextView =
                CustomTextView(owner.requireContext())
            titleCustomTextView.textSize = 21F
            titleCustomTextView.setPadding(30, 20, 0, 0)
            titleCustomTextView.setText(R.string.create_playlist)
            val builder: AlertDialog.Builder =
                AlertDialog.Builder(owner.requireContext())
            val input: EditText = EditText(owner.context)
            builder.setView(input)
            builder.setCustomTitle(titleCustomTextView)
            builder.setPositiveButton("Ok", PlaylistNameListener(input, owner))
            builder.setNegativeButton("Cancel", PlaylistCancelHolder.cancelListener)
            AudioDelayPreferenceListener.showWithBackground(
                builder.create(),
                R.drawable.grad5
            )
        } else if (position == 1) {
            val layoutInflater: LayoutInflater = owner.requireActivity().layoutInflater
            // The layout is inflated with a null root, which is why the lint check is suppressed;
            // the !! below assumes inflation returned a view.
            @SuppressLint("InflateParams") val dialogLayout: View? = layoutInflater.inflate(R.layout.smart_playlist_options, null)
            val fromYear = dialogLayout!!.findViewById<EditText>(R.id.fromYear)
            val toYear = dialogLayout.findViewById<EditText>(R.id.toYear)
            val albumsLimitValue = dialogLayout.findViewById<EditText>(R.id.albumsValue)
            val artistsLimitValue = dialogLayout.findViewById<EditText>(R.id.artistsValue)

            val builder = AlertDialog.Builder(owner.requireContext())
            builder.setView(dialogLayout)
            // setRawInputType sets only the keyboard type for the year fields; it does not limit
            // which characters they accept.
            fromYear.setRawInputType(InputType.TYPE_CLASS_PHONE)
            toYear.setRawInputType(InputType.TYPE_CLASS_PHONE)

            // position is always 1 on this path and goes to the listener together with the four
            // fields and the fragment.
            builder.setPositiveButton("Ok", PlaylistOptionsListener(
                fromYear, toYear, albumsLimitValue,
                artistsLimitValue, owner, position
            ))
            builder.setNegativeButton("Cancel", PlaylistCancelHolder.cancelListener)
            AudioDelayPreferenceListener.showWithBackground(
                builder.create(), R.drawable.grad5
            )
        } else {
            // currentPlaylist is set before the session event, so anything reacting to
            // ShowSongsWidget already sees it; get throws if position is out of range.
            owner.viewModel.currentPlaylist = owner.adapter?.playlists?.get(position)
            owner.viewModel.sessionState.value = SessionUpdateEvent.ShowSongsWidget()
        }
    }


    /**
     * The item acted on is taken from the owner's selectedPosition field, not from the callback's
     * arguments.
     */
    override fun onActionItemClick(menu: QuickActionMenu?, row: Int, action: Int) {
        // kind 1 means the genre screen; any other kind is treated as the artist screen.
        when (kind) {
            1 -> {
                val owner = (owner as GenreFragment)
                // selectedPosition picks the genre row the menu was opened for; it must still index
                // a current adapter item.
                val position: Int = owner.selectedPosition
                // A missing adapter or genre list gives a null genre, and its null id is then
                // passed on to getGenreSongs.
                val genre: Genre? =
                    owner.genreAdapter?.genres?.get(position)

                // The genre's id is the lookup key; a missing media library gives no songs.
                val songs: List<Song> = owner.mediaLibrary?.getGenreSongs(owner.context, genre?.id) ?: emptyList()
                // An empty list stops here.
                if (songs.size == 0) return
                // Genre code 1 sends LoadState.Refreshing from index 0, whereas the artist branch
                // calls setCurrentSongs; unknown codes fall to the empty else.
                when (action) {
                    1 -> {
                        owner.viewModel.sendPlaybackCommand(
                            LoadState.Refreshing(
                                songs,
                                0
                            )
                        )
                    }

                    2 -> {
                        owner.viewModel.sendPlaybackCommand(LoadState.Loaded(songs))
                        Toast.makeText(owner.context, "Added to Now Playing", Toast.LENGTH_SHORT)
                            .show()
                    }

                    3 -> {
                        MusicUtils.showPlaylistDialog(owner.activity, songs)
                    }

                    6 -> {
                        // A new Random seeded from nanoTime on each pick gives a different order
                        // each time.
                        val seed = System.nanoTime()
                        var shuffledSongs: List<Song> = songs
                        // Songs are shuffled on a separate list, leaving the repository's list in
                        // its order.
                        if (songs != null) {
                            shuffledSongs = songs.toMutableList()
                            Collections.shuffle(shuffledSongs, Random(seed))
                        }
                        owner.viewModel.sendPlaybackCommand(
                            LoadState.Refreshing(
                                shuffledSongs,
                                0
                            )
                        )
                    }

                    7 -> {
                        MusicUtils.shareSongs(owner.context, songs)
                    }

                    else -> {}
                }
            }

            else -> {
                val owner = (owner as ArtistsFragment)
                // The artist's id is the key used to fetch the artist's songs.
                val artistId: Long = owner.artistViewAdapter.items[owner.selectedPosition].id

                // Songs come from the view model by artist id; an empty result returns before any
                // action runs.
                val songs: List<Song> = owner.viewModel.getSongsByArtist(artistId)

                if (songs.isEmpty()) {
                    return
                }

                when (action) {
                    1 -> {
                        owner.viewModel.setCurrentSongs(songs, 0)
                    }

                    2 -> {
                        owner.viewModel.sendPlaybackCommand(LoadState.Loaded(songs))
                        Toast.makeText(owner.context, "Added to Now Playing", Toast.LENGTH_SHORT)
                            .show()
                    }

                    3 -> {
                        MusicUtils.showPlaylistDialog(owner.activity, songs)
                    }

                    6 -> {
                        // shuffled() returns a new list using the default random source, unlike
                        // the seeded shuffle in the genre branch.
                        val shuffledSongs: List<Song> = songs.shuffled()
                        owner.viewModel.setCurrentSongs(shuffledSongs, 0)
                    }
                    7 -> {
                        MusicUtils.shareSongs(owner.mContext, songs)
                    }
                }
            }
        }
    }


    /**
     * Replaces the adapter's contents with each emitted list. The value is cast to List<Song>
     * unchecked, and with no adapter it is dropped.
     */
    override fun onChanged(o: Any?) {
        val owner = (owner as AllSongsFragment)
        val songs: List<Song> = o as List<Song>
        val adapter: AllSongsAdapter? = owner.songAdapter
        if (adapter != null) {
            // Both songs and allSongs are cleared and refilled from the same list, so they are
            // equal after each update, before the redraw.
            adapter.songs.clear()
            adapter.songs.addAll(songs)
            adapter.allSongs.clear()
            adapter.allSongs.addAll(songs)
            adapter.notifyDataSetChanged()
        }
    }


    /**
     * Marks the activity as inside a sub-level first, even when category is outside 1 to 5 and the
     * title stays as it was; category 3, for example, shows the interface heading.
     */
    fun updateCategoryTitle(category: Int, pos: Int, len: Int) {
        val owner = (owner as SettingsActivity)
        owner.insideSubLevel = true
        when (category) {
            1 -> {
                // Every branch checks titleView first, so a missing title view skips only the text
                // change.
                if (owner.titleView != null) {
                    owner.titleView!!.text = owner.getString(R.string.category_album_art_upper)
                }
            }
            2 -> {
                if (owner.titleView != null) {
                    owner.titleView!!.text = owner.getString(R.string.category_audio_upper)
                }
            }
            3 -> {
                if (owner.titleView != null) {
                    owner.titleView!!.text = owner.getString(R.string.category_interface_upper)
                }
            }
            4 -> {
                if (owner.titleView != null) {
                    owner.titleView!!.text = owner.getString(R.string.category_playback_upper)
                }
            }
            5 -> {
                if (owner.titleView != null) {
                    owner.titleView!!.text = owner.getString(R.string.settings)
                }
            }
        }
    }
}
