/*
 * A screen that lists the songs from the music library in one column so the user can tick the ones
 * to choose. onCreate takes the song ids already checked from the launching intent. It gets the
 * song list from the MusicLibrary singleton, loading it when the list is null or empty, and passes
 * both to SongAdapter. The done, back and select-all clicks are handled by listener objects that
 * are given this activity. The companion object lets them read the adapter and the ids key.
 */
package com.callaza.horizon.ui

import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.widget.CheckBox
import android.widget.ImageView

import lib.app.core.BaseActivity
import lib.app.core.MusicLibrary
import lib.app.core.adapters.SongAdapter
import lib.app.core.data.models.Song
import lib.app.core.listeners.SelectAllListener
import lib.app.core.utils.FontUtils
import lib.imaging.loader.core.ImageLoader

import com.callaza.horizon.PlaylistDetailActivity
import com.callaza.impulse.free.R
import unnamed.ActionClickListener

class SelectSongActivity : BaseActivity() {

    private var imageLoader: ImageLoader? = null
    private var layoutManager: StaggeredGridLayoutManager? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: SongAdapter? = null
    private var songs: ArrayList<Song>? = null

    private var backButton: ImageView? = null
    private var doneButton: ImageView? = null

    companion object {
        /**
         * The ids are read from the incoming intent under the key defined in
         * PlaylistDetailActivity, not under this constant.
         */
        private val checkedSongIdsKey = "checkedSongIds"

        fun getAdapter(activity: SelectSongActivity): SongAdapter? {
            return activity.adapter
        }

        fun getCheckedSongIdsKey(): String {
            return checkedSongIdsKey
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_song)

        PreferenceManager.getDefaultSharedPreferences(this)

        backgroundImage = findViewById(R.id.background_image_select_song) as ImageView

        imageLoader = ImageLoader.getInstance()

        if (!imageLoader!!.isInitialized()) {
            FontUtils.init(applicationContext)
        }

        val selectAll = findViewById(R.id.select_all) as CheckBox
        // A span count of 1 with vertical orientation lays the grid out as a single scrolling
        // column.
        layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)

        // Null when the launcher sent no ids; it is passed to the adapter as is.
        val checkedSongIds: LongArray? = this.intent.getLongArrayExtra(PlaylistDetailActivity.checkedSongIdsKey)
        val musicLibrary = MusicLibrary.getInstance(this)
        songs = musicLibrary.songs

        // The library is reloaded only when its cached list is missing or empty.
        if (songs == null || songs!!.size == 0) {
            songs = musicLibrary.loadSongs(this)
        }

        recyclerView = findViewById(R.id.select_songs_recycler_view) as RecyclerView
        doneButton = findViewById(R.id.done_button) as ImageView
        backButton = findViewById(R.id.back_button) as ImageView
        // The non-null assertion assumes loadSongs returned a list.
        adapter = SongAdapter(this, songs!!, checkedSongIds)

        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = adapter

        // The codes 0 and 1 let one listener class tell the done action apart from the back
        // action.
        doneButton!!.setOnClickListener(ActionClickListener(0, this))
        backButton!!.setOnClickListener(ActionClickListener(1, this))
        selectAll.setOnClickListener(SelectAllListener(this, selectAll))
    }

    override fun onResume() {
        super.onResume()
        PreferenceManager.getDefaultSharedPreferences(this)
    }
}
