/*
 * Lists artists in a fast-scroll RecyclerView whose data comes from HomeViewModel.artists,
 * observed through ArtistsObserver, which receives this fragment. The click listener, the
 * long-click listener and the quick-action menu listener are each given this fragment too. Its
 * public fields hold the adapter, the menu and selectedPosition. When arguments carry "position",
 * the list scrolls there on creation, the same key ArtistDetailFragment.backpressed writes.
 */
package com.callaza.horizon.ui.artist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import actions.ArtistsObserver
import app.media.MultiTypeItemListener
import helpers.ArtistClickListener
import app.ui.listeners.FragmentActionListener
import com.callaza.horizon.ui.home.HomeViewModel
import com.callaza.impulse.free.R
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import app.ui.menu.QuickActionMenu
import app.ui.menu.QuickSelectItem
import adapter.ArtistListAdapter
import navigation.FragmentChangeListener

class ArtistsFragment : Fragment() {
    companion object {}

    /**
     * Assigned in onCreateView, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var artistViewAdapter: ArtistListAdapter

    var artistList: FastScrollRecyclerView? = null
    var mContext: Context? = null
    @JvmField var quickActions : QuickActionMenu? = null
    @JvmField var selectedPosition : Int =0


    fun setFragmentChangeListener(listener: FragmentChangeListener?) {
    }

    val viewModel: HomeViewModel by activityViewModels()

    /**
     * Entries are added in the order play, queue, shuffle, share, playlist, which differs from the
     * order they are created in.
     */
    private fun addQuickActions() {

        val play = QuickSelectItem(
            1, "Play",
            resources.getDrawable(R.drawable.ic_play_arrow_white_36dp)
        )
        val addToQueue = QuickSelectItem(
            2, "Add To Queue",
            resources.getDrawable(R.drawable.ic_queue_white_36dp)
        )
        val addToPlaylist = QuickSelectItem(
            3, "Add to Playlist",
            resources.getDrawable(R.drawable.ic_playlist_add_white_36dp)
        )

        val shuffle = QuickSelectItem(
            6,
            "Shuffle",
            resources.getDrawable(R.drawable.ic_shuffle_white_36dp)
        )
        val share = QuickSelectItem(
            7,
            "Share",
            resources.getDrawable(R.drawable.ic_share_white_36dp)
        )
       

        quickActions = QuickActionMenu(context)
        quickActions!!.run {
            add(play)
            add(addToQueue)
            add(shuffle)
            add(share)
            add(addToPlaylist)

            itemListener =
                FragmentActionListener(
                    this@ArtistsFragment,
                    3
                )
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_main, container, false)
        mContext = requireContext()
        /**
         * Set Observer for LiveData
         */
        viewModel.artists.observe(viewLifecycleOwner, ArtistsObserver(this@ArtistsFragment))


        val mLayoutManager = LinearLayoutManager(mContext)
        artistList = root.findViewById<View>(R.id.album_list) as FastScrollRecyclerView
        artistList!!.layoutManager = mLayoutManager
        artistViewAdapter = ArtistListAdapter()
        artistViewAdapter.setClickListener(ArtistClickListener(this@ArtistsFragment))
        artistList!!.adapter = artistViewAdapter

        if (arguments != null) {
            // getInt returns 0 when the key is missing, so arguments without "position" leave the
            // list at the top.
            mLayoutManager.scrollToPosition(requireArguments().getInt("position"))
        }


        addQuickActions()
        // Long clicks use this listener, while quick-action taps go through the menu's
        // FragmentActionListener.
        val itemListener = MultiTypeItemListener(this@ArtistsFragment, 2)


        artistViewAdapter.setLongClickListener(itemListener)
        return root

    }
}
