/*
 * Shows one artist's songs grouped by album in an expandable list, reading the selected artist id
 * and list position from the activity-scoped HomeViewModel. onCreateView builds an ordered map
 * from album to songs and passes the album names and that map to GroupedListAdapter. It also
 * attaches child-click and long-click listeners that receive this fragment, and rebuilds the
 * quick-action menu. backpressed swaps the detail pager item for an artists page whose bundle
 * holds the stored position under "position", the key ArtistsFragment reads to scroll.
 */
package com.callaza.horizon.ui.artist

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.model.Song
import app.model.ViewPagerFragment
import artistdetail.ArtistChildClickListener
import com.callaza.horizon.ui.home.HomeViewModel
import com.callaza.horizon.ui.home.NewHomeActivity
import com.callaza.impulse.free.R
import app.ui.menu.QuickActionMenu
import app.ui.menu.QuickSelectItem
import adapter.GroupedListAdapter
import navigation.TabType
import artistdetail.ArtistLongClickListener
import artistdetail.ArtistQuickSelectListener

class ArtistDetailFragment : Fragment() {
    companion object {
        /**
         * Index of the first album group, which is also the group opened when the artist has
         * exactly one album.
         */
        const val DEFAULT_GROUP_INDEX = 0
    }

    var quickSelectMenu: QuickActionMenu? = null
    /**
     * Copied from the view model in onCreateView and written back into the bundle in backpressed.
     */
    private var position : Int=0
    var selectedGroup = DEFAULT_GROUP_INDEX
    var selectedChild: Int = selectedGroup
    private var listView: ExpandableListView? = null
    /**
     * Replaced in onCreateView by the grouped map, whose key order matches groupNames so adapter
     * indices agree.
     */
    var childrenByGroup: Map<String, List<Song>> = LinkedHashMap()
    private var groupNames = mutableListOf<String>()
    private var adapter: GroupedListAdapter? = null
    val viewModel: HomeViewModel by activityViewModels()


    /**
     * Rounds to the nearest pixel, so at density 3.0, 80 dp gives 80*3+0.5=240.5, which becomes
     * 240.
     */
    private fun getPixelFromDips(dips: Float): Int {
        val scale = resources.displayMetrics.density
        return (dips * scale + 0.5f).toInt()
    }



    /**
     * A new menu is built on every view creation, holding queue, playlist and share in that order,
     * with a listener that is given this fragment.
     */
    private fun addQuickSelect() {

        val addToPlaylist = QuickSelectItem(
            3, "Add to Playlist",
            resources.getDrawable(R.drawable.ic_playlist_add_white_36dp)
        )


        val share = QuickSelectItem(
            7,
            "Share",
            resources.getDrawable(R.drawable.ic_share_white_36dp)
        )
        val addToQueue = QuickSelectItem(
            2, "Add To Queue", resources.getDrawable(R.drawable.ic_queue_white_36dp)
        )

        quickSelectMenu = QuickActionMenu(context)


        quickSelectMenu!!.run {
            add(addToQueue)
            add(addToPlaylist)
            add(share)
            itemListener = ArtistQuickSelectListener(this@ArtistDetailFragment)
        }
    }

    fun backpressed(){
        val bundle = Bundle()
        bundle.putInt("position",position)

        val artistsPage = ViewPagerFragment(
            TabType.ARTISTS, bundle
        )
        (activity as NewHomeActivity).updatePagerItem(
            TabType.ARTISTS_DETAIL,artistsPage
        )


    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        super.onCreate(savedInstanceState)

        val rootView: View = inflater.inflate(R.layout.activity_artist_detail, container, false)
        listView = rootView.findViewById<View>(R.id.list_expandable) as ExpandableListView

        position = viewModel.selectedPosition

        val artistId = viewModel.selectedId

        val songs = viewModel.getSongsByArtist(artistId)
        
        // Group songs by Album
        val grouped = mutableMapOf<String, MutableList<Song>>()


        // mutableMapOf keeps insertion order, so groups follow each album's first appearance:
        // albums A, B, A give groups [A, B], with two songs under A.
        for (song in songs) {
            val album = song.album
            grouped.getOrPut(album) { mutableListOf() }.add(song)
        }
        childrenByGroup = grouped

        // groupNames is refilled, so its indices line up with the adapter's groups when the view
        // is made again on the same instance.
        groupNames.clear()
        groupNames.addAll(grouped.keys) // Album names
        // Falls back to an empty name when the artist has no songs or the first song's artist is
        // null.
        val artistName = if (songs.isNotEmpty()) songs[0].artist ?: "" else ""

        // Group names are album names
        adapter = GroupedListAdapter(artistName, groupNames, childrenByGroup)


        listView!!.setAdapter(adapter)

        val clickListener =
            ArtistChildClickListener(this@ArtistDetailFragment)

        val metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels

        //compute size of indicator
        listView!!.setIndicatorBounds(
            (width - getPixelFromDips(80F)),
            (width - getPixelFromDips(10F))
        )

        listView!!.setOnChildClickListener(clickListener)
        listView!!.setOnItemLongClickListener(
            ArtistLongClickListener(
                this@ArtistDetailFragment
            )
        )



        addQuickSelect()
        // With zero albums nothing is expanded, and with several albums all stay collapsed.
        if (groupNames.size == 1) {
            listView?.expandGroup(DEFAULT_GROUP_INDEX)
        }
        return rootView
    }

}
