/*
 * Shows albums as a grid in a fast-scrolling RecyclerView, filled by observing the activity-scoped
 * HomeViewModel's albums through AlbumsObserver. onCreateView must run first, since it sets the
 * context, preferences, grid, adapter and quick action menu that the other methods read. The
 * adapter's click listeners and the menu's ActionCallbacks are each built with this fragment.
 * performClick replaces the albums pager tab with an album-detail page carrying the tapped
 * position. onActivityResult takes a picked image for request 101, previews it and stores its path
 * in default preferences under the selected album's title.
 */
package com.callaza.horizon.ui.album

import app.home.actions.ActionCallbacks
import adapters.AlbumAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callaza.horizon.ui.home.HomeViewModel
import com.callaza.horizon.ui.home.NewHomeActivity
import com.callaza.impulse.free.R
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import java.io.File
import app.ui.listeners.FragmentListener
import listeners.AlbumsObserver
import longpress.AlbumLongClickListener
import app.media2.MusicUtils
import app.model.ViewPagerFragment
import navigation.TabType
import app.ui.menu.QuickActionMenu
import app.ui.menu.QuickSelectItem

class AlbumsFragment : Fragment() {
    val viewModel by activityViewModels<HomeViewModel> ()
    var adapter: AlbumAdapter? = null
    lateinit var recyclerView: FastScrollRecyclerView
    lateinit var gridLayoutManager: GridLayoutManager
    var fragmentContext: Context? = null
    lateinit var actionMenu: QuickActionMenu
    /**
     * Index into the adapter's items that onActivityResult uses to pick the album whose artwork
     * path is saved; this class only gives it the default of 0.
     */
    var selectedPosition = 0
    lateinit var preferences: SharedPreferences
    var artworkPicked = false
    /**
     * Lateinit and not assigned in this class, so it must be set before a request-101 result
     * arrives with an existing file.
     */
    lateinit var artworkView: ImageView

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled pick, is left to the superclass and changes
        // nothing here.
        if (resultCode == Activity.RESULT_OK && requestCode == 101)
        {
            artworkPicked = true
            val uri = data!!.data
            val filePathColumn = arrayOf(MediaStore.Audio.Media.DATA)
            // Asks the resolver for the DATA column of the returned URI; fragmentContext is only
            // set once onCreateView has run.
            val cursor = fragmentContext!!.contentResolver.query(uri!!, filePathColumn, null, null, null)
            // use closes the cursor even if reading it throws.
            if (cursor != null) cursor.use {
                // A result with no row or no path column gives no path.
                val column = cursor.getColumnIndex(filePathColumn[0])
                val imagePath = if (cursor.moveToFirst() && column >= 0) cursor.getString(column) else null
                if(imagePath != null) {
                    // A null adapter gives a null album and title; an index past the list end
                    // throws.
                    val album = adapter?.items?.get(selectedPosition)
                    val title = album?.title
                    val file = File(imagePath)
                    val exists = file.exists()
                    // The preview is only shown for a file that exists, but the path is saved
                    // either way.
                    if (exists) {
                        val bitmap = MusicUtils.decodeSampledBitmap(imagePath, 100, 100)
                        artworkView.setImageBitmap(bitmap)
                    }
                    // Keyed by title, so two albums with the same title share one saved path.
                    preferences.edit().putString(title, imagePath).apply()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_main, container, false)
        fragmentContext = context

        // Tied to the view lifecycle, so updates stop once the view is destroyed.
        viewModel.albums.observe(viewLifecycleOwner, AlbumsObserver(this, 1))
        preferences = PreferenceManager.getDefaultSharedPreferences(fragmentContext)
        actionMenu = QuickActionMenu(fragmentContext)
        // Two columns in portrait, three in any other orientation.
        gridLayoutManager = if (requireActivity().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            GridLayoutManager(fragmentContext, 2, RecyclerView.VERTICAL, false)
        }
        else
        {
            GridLayoutManager(fragmentContext, 3, RecyclerView.VERTICAL, false)
        }
        val clickListener = FragmentListener(this)
        val longClickListener = AlbumLongClickListener(this)
        adapter = AlbumAdapter(clickListener, longClickListener)
        recyclerView = root.findViewById(R.id.album_list)
        recyclerView.layoutManager = gridLayoutManager
        val args = arguments
        if (args != null)
        {
            // getInt yields 0 when the key is absent.
            var position = requireArguments().getInt("position")
            // even position for the two-column grid
            if(position % 2 != 0)
            {
                // For example 5 becomes 4, the first cell of its row in the two-column grid.
                position--
            }
            // Set before the adapter is attached; the layout manager applies the pending position
            // on its next layout.
            gridLayoutManager.scrollToPosition(position)
        }
        recyclerView.adapter = adapter
        val play = QuickSelectItem(1, "Play", resources.getDrawable(R.drawable.ic_play_arrow_white_36dp, null))
        val shuffle = QuickSelectItem(6, "Shuffle", resources.getDrawable(R.drawable.ic_shuffle_white_36dp, null))
        val changeArtwork = QuickSelectItem(14, "Change Artwork", resources.getDrawable(R.drawable.ic_account_box_white_36dp, null))
        val addToQueue = QuickSelectItem(2, "Add To Queue", resources.getDrawable(R.drawable.ic_queue_white_36dp, null))
        val addToPlaylist = QuickSelectItem(3, "Add to Playlist", resources.getDrawable(R.drawable.ic_playlist_add_white_36dp, null))
        val share = QuickSelectItem(7, "Share", resources.getDrawable(R.drawable.ic_share_white_36dp, null))

        actionMenu = QuickActionMenu(context)
        actionMenu.addItem(play)
        actionMenu.addItem(addToQueue)
        actionMenu.addItem(changeArtwork)
        actionMenu.addItem(shuffle)
        actionMenu.addItem(share)
        actionMenu.addItem(addToPlaylist)
        actionMenu.actionListener = ActionCallbacks(this)
        return root
    }

    companion object

    /**
     * Opens the detail page only for a non-negative position while the adapter holds items; the
     * bundle uses the same "position" key that onCreateView reads from its arguments, and the host
     * activity must be a NewHomeActivity.
     */
    fun performClick(position: Int)
    {
        if (position >= 0 && adapter?.items?.isNotEmpty() == true)
        {
            val data = Bundle()
            data.putInt("position", position)
            val updatedPagerFragment = ViewPagerFragment(TabType.ALBUM_DETAIL, data)
            val activity = getActivity() as NewHomeActivity?
            activity!!.updatePagerItem(TabType.ALBUMS, updatedPagerFragment)
        }
    }

}
