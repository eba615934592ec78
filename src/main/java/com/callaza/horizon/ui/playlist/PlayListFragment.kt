/*
 * Shows playlists in a single-column RecyclerView and hands taps, long presses and quick-menu
 * choices to separate listener objects. onCreateView builds the adapter, adds two fixed playlists
 * to it, then observes the activity-scoped HomeViewModel through a PlaylistsObserver that is given
 * those two entries and this fragment. The adapter, menu and views are held in public fields that
 * stay null until onCreateView runs. When a playlist detail screen returns a play result, the host
 * activity's sliding panel is expanded.
 */
package com.callaza.horizon.ui.playlist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.callaza.horizon.PlaylistDetailFragment
import com.callaza.horizon.ui.home.HomeViewModel
import com.callaza.horizon.ui.home.NewHomeActivity
import com.callaza.impulse.free.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import app.ui.menu.QuickActionMenu
import app.ui.menu.QuickSelectItem
import app.media.MultiTypeItemListener
import app.media.PlaylistAdapter
import app.model.Playlist
import app.ui.listeners.FragmentActionListener
import actions.PlaylistActionListener
import observers.PlaylistsObserver

class PlayListFragment : Fragment() {

    /**
     * Scoped to the host activity, so other fragments of the same activity share this instance and
     * its playlists.
     */
    val viewModel: HomeViewModel by activityViewModels()

    var adapter: PlaylistAdapter? = null

    var actionMenu: QuickActionMenu? = null
    @JvmField var selectedPosition = 0
    var recyclerView: RecyclerView? = null
    var layoutManager: StaggeredGridLayoutManager? = null


    /**
     * The match ignores case, so "Rock" and "rock" count as the same name; it must be called only
     * after onCreateView has set the adapter.
     */
    fun doesPlaylistExist(name: String): Boolean {
        for (playlist in adapter!!.playlists) {
            if (name.equals(playlist.name, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_main, container, false)

        // Span count 1 makes the staggered grid a single vertical column.
        layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        recyclerView = rootView.findViewById<View>(R.id.album_list) as RecyclerView
        recyclerView!!.layoutManager = layoutManager

        adapter = PlaylistAdapter(context)

        // These two entries are added before any data arrives and are passed to the observer as
        // well.
        val recAddedPlaylist = Playlist("Recently Added", emptyList())
        val smartPlaylist = Playlist("Smart Playlist", emptyList())
        adapter?.addItems(listOf(recAddedPlaylist, smartPlaylist))
        // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed
        // rather than when the fragment is.
        viewModel.playlists.observe(viewLifecycleOwner, PlaylistsObserver(recAddedPlaylist, smartPlaylist, this))

        val res = resources
        val deleteIcon = res.getDrawable(R.drawable.ic_delete_white_36dp, null)
        // The numeric ids are what the menu listener receives; the on-screen order comes from the
        // add calls below, not from these ids.
        val delete = QuickSelectItem(4, "Delete", deleteIcon)

        val playIcon = res.getDrawable(R.drawable.ic_play_arrow_white_36dp, null)
        val playAll = QuickSelectItem(1, "Play", playIcon)

        val editIcon = res.getDrawable(R.drawable.ic_edit_white_36dp, null)
        val edit = QuickSelectItem(5, "Rename", editIcon)

        val shuffleIcon = res.getDrawable(R.drawable.ic_shuffle_white_36dp, null)
        val shuffle = QuickSelectItem(6, "Shuffle", shuffleIcon)

        val queueIcon = res.getDrawable(R.drawable.ic_queue_white_36dp, null)
        val addToQueue = QuickSelectItem(2, "Add To Queue", queueIcon)

        val shareIcon = res.getDrawable(R.drawable.ic_share_white_36dp, null)
        val share = QuickSelectItem(7, "Share", shareIcon)

        actionMenu = QuickActionMenu(context)
        actionMenu!!.addQuickSelectItem(playAll)
        actionMenu!!.addQuickSelectItem(addToQueue)
        actionMenu!!.addQuickSelectItem(delete)
        actionMenu!!.addQuickSelectItem(edit)
        actionMenu!!.addQuickSelectItem(shuffle)
        actionMenu!!.addQuickSelectItem(share)
        actionMenu!!.listener = PlaylistActionListener(this)


        adapter!!.itemLongClickListener = MultiTypeItemListener(this, 3)
        adapter!!.itemClickListener = FragmentActionListener(this, 4)
        recyclerView!!.adapter = adapter

        return rootView
    }

    /**
     * Only a detail result carrying RESULT_PLAY_SONG expands the player panel; the activity is
     * cast to NewHomeActivity, so this fragment must be hosted there.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PLAYLIST_DETAIL_ACTIVITY_REQUEST_CODE) {
            if (resultCode == PlaylistDetailFragment.RESULT_PLAY_SONG) {
                (activity as NewHomeActivity).slidingUpPanelLayout
                        .setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED)
            }
        }
        // Runs for every request code, including the one handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        val TAG = PlayListFragment::class.java.simpleName
        val PLAYLIST_DETAIL_ACTIVITY_REQUEST_CODE = 401
    }
}
