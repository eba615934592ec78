/*
 * Shows the songs of one genre, whose id and return position arrive as fragment arguments.
 * onCreateView loads the genre's songs from MediaLibrary into songs and hands them to a
 * SongListAdapter, whose action and long-click listeners receive this fragment. It then fills the
 * header from the first song. addQuickSelect builds the long-press menu, whose listener also
 * receives this fragment. backpressed puts the genre list back in the pager slot used by the genre
 * detail and passes the saved position along in a bundle.
 */
package com.callaza.horizon.ui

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
import navigation.TabType
import app.media.MediaLibrary
import app.media.MultiTypeItemListener
import app.model.Song
import app.model.ViewPagerFragment
import actions.SongActionListener
import app.media2.MusicUtils
import adapters.SongListAdapter
import helpers.SongLongClickListener
import app.ui.menu.QuickActionMenu
import app.ui.menu.QuickSelectItem

class GenreDetailFragment : Fragment() {

    /**
     * Holds the genre's songs; the adapter renders this same list.
     */
    @JvmField var songs: MutableList<Song> = ArrayList()
    /** The song row whose menu is open; MultiTypeItemListener acts on it. */
    @JvmField var selectedPosition = 0
    private lateinit var mSongListView: RecyclerView
    private var albumImage: ImageView? = null

    var quickSelectMenu: QuickActionMenu? = null

    private var albumArtist: CustomTextView? = null
    private var albumTitle: CustomTextView? = null
    private var songCount: CustomTextView? = null

    val viewModel: HomeViewModel by activityViewModels()

    /**
     * Pager position taken from the arguments and handed back in backpressed.
     */
    private var position = NO_POSITION

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        val rootView = inflater.inflate(R.layout.detail_activity, container, false)
        // Bundle.getInt already returns 0 for a missing key, so the fallback only matters when
        // there are no arguments at all.
        position = arguments?.getInt("position") ?: NO_POSITION
        // Without arguments, genre id 0 is requested.
        val id = arguments?.getInt("id") ?: 0
        songs.addAll(MediaLibrary.getInstance().getGenreSongs(context, id))
        mSongListView = rootView.findViewById(R.id.detail_activity_list)
        albumImage = rootView.findViewById<View>(R.id.detail_activity_album_image) as ImageView
        albumArtist = rootView.findViewById<View>(R.id.detail_activity_album_artist) as CustomTextView
        albumTitle = rootView.findViewById<View>(R.id.detail_activity_album_title) as CustomTextView

        songCount = rootView.findViewById<View>(R.id.detail_activity_num_of_songs) as CustomTextView
        val adapter = SongListAdapter(songs, SongActionListener(this), SongLongClickListener(this))
        mSongListView.adapter = adapter

        mSongListView.layoutManager = LinearLayoutManager(requireContext())
        addQuickSelect()

        // The header is filled only when the genre has songs; otherwise its views keep their
        // layout defaults.
        if (songs.size != 0) {
            val item  = songs[0]
            val artist = item.artist
            val album = item.album
            // The first song's art stands for the genre.
            val albumArt = item.albumArt

            albumArtist?.text = artist
            albumTitle?.text = album

            if (songs.size > 0) {

                // A single song gives "1 Song"; four songs give "4 Songs".
                val countText = if (songs.size == 1) "1 Song" else "" + songs.size + " Songs"
                songCount?.text = countText
            }

            // The art is looked up from the first song's album name and album art value.
            MusicUtils.loadAlbumArt(requireActivity(), albumImage, album, albumArt)
        }

        return rootView
    }

    /**
     * Offers queue, playlist and share actions in that order.
     */
    fun addQuickSelect() {

        val addPlayList = QuickSelectItem(3, "Add to Playlist", resources.getDrawable(R.drawable.ic_playlist_add_white_36dp))
        val shareItem = QuickSelectItem(7, "Share", resources.getDrawable(R.drawable.ic_share_white_36dp))
        val addToQueue = QuickSelectItem(2, "Add To Queue", resources.getDrawable(R.drawable.ic_queue_white_36dp))

        quickSelectMenu = QuickActionMenu(context)
        quickSelectMenu!!.add(addToQueue)
        quickSelectMenu!!.add(addPlayList)
        quickSelectMenu!!.add(shareItem)
        quickSelectMenu!!.listener = MultiTypeItemListener(this, 1)
    }

    /**
     * The host activity must be a NewHomeActivity, or the cast throws.
     */
    fun backpressed() {

        val bundle = Bundle()
        bundle.putInt("position", position)
        val fragment = ViewPagerFragment(TabType.GENRE, bundle)
        (activity as NewHomeActivity).updatePagerItem(TabType.GENRE_DETAIL, fragment)
    }

    companion object {
        /**
         * Equal to the value getInt returns for a missing key, so a missing position and position
         * 0 look the same.
         */
        const val NO_POSITION = 0
    }
}
