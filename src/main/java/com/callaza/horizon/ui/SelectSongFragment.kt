/*
 * Shows every song from the shared view model in a single-column selectable list. The list is
 * built with the song ids of the view model's current playlist. Clicks on done, back and
 * select-all go to helper listeners that receive this fragment.
 */
package com.callaza.horizon.ui

import ui.adapters.SongSelectAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.callaza.horizon.base.BaseFragment
import com.callaza.horizon.ui.home.HomeViewModel
import com.callaza.impulse.free.R
import app.ui.helpers.SelectSongRetryListener
import app.ui.helpers.SelectSongSaveListener
import app.ui.helpers.SelectAllCheckListener

class SelectSongFragment : BaseFragment() {

    var recyclerView: RecyclerView? = null
    var doneButton: ImageView? = null
    var backButton: ImageView? = null
    @JvmField var adapter: SongSelectAdapter? = null
    var layoutManager: StaggeredGridLayoutManager? = null

    val viewModel: HomeViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view =
            LayoutInflater.from(context).inflate(R.layout.activity_select_song, container, false)

        val selectAllBox = view.findViewById<CheckBox>(R.id.select_all)

        // A staggered grid with a single span lays items out as a vertical list.
        layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)

        val currentPlaylist = viewModel.currentPlaylist
        // This is null when there is no current playlist, and that null is passed to the adapter.
        val songSelectedFromPlaylist = currentPlaylist?.songIds
        recyclerView = view.findViewById(R.id.select_songs_recycler_view)
        doneButton = view.findViewById(R.id.done_button)
        backButton = view.findViewById(R.id.back_button)
        adapter = SongSelectAdapter(viewModel.allSongs, songSelectedFromPlaylist)
        // The !! calls assume the layout contains these ids; a missing view throws here.
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = adapter

        doneButton!!.setOnClickListener(SelectSongSaveListener(this))
        backButton!!.setOnClickListener(SelectSongRetryListener(this))
        selectAllBox.setOnClickListener(SelectAllCheckListener(selectAllBox, this))

        return view
    }

    companion object {
        val SONG_IDS_KEY = "checkedSongIds"
    }
}
