/*
 * Shows the playback service's current queue in a one-column vertical list, scrolled so the
 * current song sits near the top, with an ad banner that a background thread loads. onCreate
 * builds the list from mApp!!.service.songs and currentIndex. It wires taps through
 * SongClickListener and reordering through an ItemTouchHelper, which onStartDrag drives. A
 * SongCompletionReceiver is created once, registered for "song.completion.action" in onStart and
 * removed in onStop, so it only receives broadcasts between those two callbacks.
 */
package com.callaza.horizon

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.ImageView
import com.callaza.impulse.free.R
import com.google.android.gms.ads.AdView
import music.player.core.AdLoaderThread
import music.player.core.AdVisibilityListener
import music.player.core.BaseActivity
import music.player.core.SaveNowPlayingClickListener
import music.player.core.SongClickListener
import music.player.core.SongCompletionReceiver
import music.player.core.SongDragCallback
import music.player.core.adapters.NowPlayingSongAdapter
import music.player.core.data.model.Song
import music.player.core.listeners.DragStartListener

class NowPlayingActivity : BaseActivity(), DragStartListener {

    companion object IdsHolder {
        private val TAG: String = NowPlayingActivity::class.java.simpleName
        val LIMIT = 150
    }

    private lateinit var saveButton: ImageView
    private var songs: ArrayList<Song>? = null
    private lateinit var adapter: NowPlayingSongAdapter
    private lateinit var layoutManager: StaggeredGridLayoutManager
    private lateinit var recyclerView: RecyclerView
    /**
     * Index of the current song in the service queue. A value of -1 is treated as no current song,
     * and the adapter then keeps its own default currentPosition.
     */
    var position = 0
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var songCompletionReceiver: BroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_now_playing)
        this.backgroundImage = findViewById(R.id.background_image_now_playing) as ImageView
        // A staggered grid with a span count of 1 lays items out as a plain vertical list.
        layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        recyclerView = findViewById(R.id.now_playing_songs_list) as RecyclerView
        recyclerView.layoutManager = layoutManager

        songs = mApp!!.service.songs

        // check where the current screen should be.
        // the position where the current song is, should be displayed on the top
        position = mApp!!.service.currentIndex
        // value (here - 100) defines the offset
        layoutManager.scrollToPositionWithOffset(position, 100)

        //top panel
        saveButton = findViewById(R.id.save_now_playing) as ImageView

        // ad banner
        val adView = findViewById(R.id.now_playing_adView) as AdView
        // GONE also removes the banner from layout, so it takes no space. Nothing else in this
        // class makes it visible again.
        adView.visibility = View.GONE
        adView.setAdListener(AdVisibilityListener(adView))
        // The ad loads on its own thread; onCreate starts it and returns without waiting.
        val loadingThread = AdLoaderThread(this, adView)
        loadingThread.start()

        saveButton.setOnClickListener(SaveNowPlayingClickListener(this))

        // set the list adapter
        adapter = NowPlayingSongAdapter(this, songs, this)
        // Only a real index is passed to the adapter. With -1 the adapter is left untouched.
        if (position != -1) {
            adapter.currentPosition = position
        }

        adapter.clickListener = SongClickListener(this)
        recyclerView.adapter = adapter
        val callback = SongDragCallback(this)
        // The helper applies SongDragCallback's rules to touches on this list. onStartDrag below
        // hands view holders to this same helper.
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recyclerView)

        // Only created here; registration happens in onStart, and onStop unregisters it, so
        // each register in onStart must be matched by one unregister.
        songCompletionReceiver = SongCompletionReceiver(this)
    }

    override fun onStop() {
        super.onStop()
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The onStart/onStop pairing keeps exactly one registration live at a time.
        unregisterReceiver(songCompletionReceiver)
    }

    override fun onResume() {
        super.onResume()
        PreferenceManager.getDefaultSharedPreferences(this)
    }

    override fun onStart() {
        super.onStart()
        val filter = IntentFilter()
        filter.addAction("song.completion.action")
        // Registered on every onStart and unregistered in onStop.
        registerReceiver(songCompletionReceiver, filter)
    }

    /**
     * The activity is passed to the adapter as its DragStartListener. This starts a manual drag on
     * the helper attached in onCreate.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

}
