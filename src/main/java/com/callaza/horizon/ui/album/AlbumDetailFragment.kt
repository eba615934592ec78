/*
 * Shows the songs of the album picked on the albums screen, reading the chosen id and grid
 * position from the HomeViewModel shared with the host activity. onCreateView loads the album's
 * songs, binds them to a vertical list with click and options listeners, builds the quick action
 * menu and fills the header from the first song. backpressed hands the host a new albums page
 * carrying that position.
 */
package com.callaza.horizon.ui.album

import adapters.SongListAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callaza.horizon.ui.home.HomeViewModel
import com.callaza.horizon.ui.home.NewHomeActivity
import com.callaza.horizon.views.CustomTextView
import com.callaza.impulse.free.R
import listeners.SongClickListener
import listeners.SongOptionsListener
import app.model.Song
import app.model.ViewPagerFragment
import app.media2.MusicUtils
import navigation.TabType
import app.ui.menu.QuickActionMenu
import app.ui.menu.QuickSelectItem
import app.ui.listeners.PreferenceActionListener

class AlbumDetailFragment : Fragment() {

    lateinit var mSongListView : RecyclerView
    var adapter: SongListAdapter? = null
    var songs : List<Song>? = null
    var albumImage : ImageView? = null
    var artistText : CustomTextView? = null
    var albumTitleText : CustomTextView? = null
    var songCountText : CustomTextView? = null
    var quickSelect : QuickActionMenu? = null
    var position : Int = 0
    var selectedIndex : Int = 0
    /**
     * Scoped to the activity, so the selection made on the albums screen is visible here.
     */
    val viewModel: HomeViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.detail_activity, container, false)
        // selectedPosition holds the grid position of the tapped album, kept so the albums screen
        // scrolls back to it on back navigation.
        position = viewModel.selectedPosition
        val selectedId = viewModel.selectedId
        // Songs are looked up by album id, and the adapter below gets them with !!.
        songs = viewModel.getSongsByAlbum(selectedId)
        mSongListView = rootView.findViewById(R.id.detail_activity_list)
        albumImage = rootView.findViewById<View>(R.id.detail_activity_album_image) as ImageView
        artistText = rootView.findViewById<View>(R.id.detail_activity_album_artist) as CustomTextView
        albumTitleText = rootView.findViewById<View>(R.id.detail_activity_album_title) as CustomTextView
        songCountText = rootView.findViewById<View>(R.id.detail_activity_num_of_songs) as CustomTextView
        // The same song list object backs the adapter and the header.
        adapter = SongListAdapter(songs!!, SongClickListener(this,2), SongOptionsListener(this))

        mSongListView.setLayoutManager(LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false))
        mSongListView.setAdapter(adapter)
        addQuickSelect()
        initialiseHeader()
        return rootView
    }

    fun initialiseHeader()
    {
        // An empty list leaves the header views as inflated and loads no art.
        if(!songs.isNullOrEmpty()) {
            // Artist, title and art come from the first song alone, on the basis that the album's
            // songs share them.
            val song = songs!!.get(0)
            val artist = song.artist
            val album = song.album
            val albumArt = song.albumArt

            artistText!!.setText(artist)
            albumTitleText!!.setText(album)
            if(songs!!.size > 0) {
                val songCount = songs!!.size
                // Singular only for one: 1 gives "1 Song", 12 gives "12 Songs".
                val countText = if (songCount == 1) "1 Song" else "$songCount Songs"
                songCountText!!.setText(countText)
            }

            MusicUtils.loadAlbumArt(activity,albumImage, album, albumArt)
        }

    }

    /**
     * Builds the quick action menu with queue, playlist and share entries in that order;
     * PreferenceActionListener, bound to this fragment, handles picks. The menu is kept in
     * quickSelect.
     */
    fun addQuickSelect()
    {
        val playlistItem =
            QuickSelectItem(3,
                "Add to Playlist", getResources().getDrawable(R.drawable.ic_playlist_add_white_36dp)
            )
        val shareItem = QuickSelectItem(7,
            "Share", getResources().getDrawable(R.drawable.ic_share_white_36dp))
        val queueItem = QuickSelectItem(2,
            "Add To Queue", getResources().getDrawable(R.drawable.ic_queue_white_36dp))
        quickSelect = QuickActionMenu(getContext())
       quickSelect!!.addItem(queueItem)
       quickSelect!!.addItem(playlistItem)
       quickSelect!!.addItem(shareItem)
       quickSelect!!.listener = PreferenceActionListener(this)
    }

    fun backpressed()
    {
        // The host must be NewHomeActivity, or the cast below throws.
        val bundle = Bundle()
        // The tapped album's grid position is passed back so the albums grid reopens at it.
        bundle.putInt("position", position)
        // The albums page is handed to updatePagerItem under the ALBUM_DETAIL tab type.
        val albumsPage = ViewPagerFragment(TabType.ALBUMS, bundle)
        (activity as NewHomeActivity).updatePagerItem(TabType.ALBUM_DETAIL, albumsPage)
    }


}
