/*
 * Shows the play queue as a reorderable list. It keeps the highlighted current song in step with
 * drags, swipes and song-completion broadcasts, and writes the edited order back to the shared
 * HomeViewModel. onCreateView fills a SongAdapter from the view model, then an ItemTouchHelper
 * callback edits adapter.songs and adapter.currentPosition in place. When a gesture ends,
 * clearView copies the result into viewModel.currentSongs and sends it as a playback command. The
 * broadcast receiver built in onCreateView is registered in onStart and removed in onStop, so it
 * is only active while the fragment is started.
 */
package com.callaza.horizon

import app.home.actions.ActionCallbacks
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.callaza.horizon.base.BaseFragment
import com.callaza.horizon.ui.home.HomeViewModel
import com.callaza.impulse.free.R
import com.google.android.gms.ads.AdView
import app.media.NowPlayingMenuClickListener
import app.model.LoadState
import ui.adapters.SongAdapter
import touch.ItemTouchHelperViewHolder
import touch.OnStartDragListener
import java.util.Collections

public class NowPlayingFragment : BaseFragment(), OnStartDragListener {



    private lateinit var songsList: RecyclerView
    @JvmField var adapter: SongAdapter? = null
    private lateinit var adView: AdView
    private lateinit var itemTouchHelper: ItemTouchHelper

    /**
     * activityViewModels scopes this HomeViewModel to the host activity, so the queue and index
     * are shared with that activity's other users instead of being owned by this fragment.
     */
    val viewModel by activityViewModels<HomeViewModel>()

    private var songCompletionReceiver: BroadcastReceiver? = null


    public override fun onCreateView(inflater:LayoutInflater , container : ViewGroup?, savedInstanceState: Bundle? ): View {
        // Inflate the layout for this fragment
        val newInflater = LayoutInflater.from(context)

        val root = newInflater.inflate(R.layout.fragment_now_playing, container, false)
        adView = root.findViewById(R.id.now_playing_adView)
        // The ad is configured only when the view model has an ad controller; otherwise adView is
        // left as inflated.
        viewModel.adController?.configureAd(adView)

        val layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        songsList = root.findViewById(R.id.now_playing_songs_list)
        songsList.setLayoutManager(layoutManager)

        // currentIndex sets both the initial scroll position and, further down, the highlighted
        // row.
        val position = viewModel.currentIndex


        // Start the list at the current song
        layoutManager.scrollToPositionWithOffset(position, SCROLL_OFFSET)


        val playListButton = root.findViewById<ImageView>(R.id.save_now_playing)

        playListButton.setOnClickListener(NowPlayingMenuClickListener( this, 0 ))

        val context = requireContext()
        adapter = SongAdapter(context, this)
        val existingSongs = viewModel.currentSongs
        val newSongs = viewModel.filteredSongs

        // An empty currentSongs means there is no queue yet, so the adapter is seeded from
        // filteredSongs instead.
        if (existingSongs.isEmpty()) {
            adapter?.songs?.clear()
            adapter?.songs?.addAll(newSongs)
        } else {
            adapter?.songs?.addAll(existingSongs)
        }

        // Move the selection to the current song
        val currentAdapter = adapter
        // Both rows must be redrawn: the old one to drop its highlight and the new one to gain it.
        // For example, moving from 0 to 3 rebinds row 0 and row 3.
        if (currentAdapter != null) {
            val newPosition = viewModel.currentIndex
            val previousPosition = currentAdapter.currentPosition
            currentAdapter.currentPosition = newPosition
            currentAdapter.notifyItemChanged(previousPosition)
            currentAdapter.notifyItemRangeChanged(newPosition, 1, null)
        }
        // The adapter is handed the fragment here and again in its constructor; onDestroy removes
        // the click listener.
        adapter!!.itemClickListener = ActionCallbacks(this)
        songsList.setAdapter(adapter)

        val callback = object : ItemTouchHelper.Callback() {
            // Runs once a drag or swipe finishes, so the view model receives one update per
            // gesture rather than one for every single-step move.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                if (viewHolder is ItemTouchHelperViewHolder) {
                    viewHolder.onItemClear()
                }

                val songs = adapter?.songs
                val selectedPosition = adapter?.currentPosition ?: 0
                if (songs != null) {
                    viewModel.currentSongs.clear()
                    viewModel.currentSongs.addAll(songs)
                    // The full reordered list goes out together with the adapter's current
                    // position, so playback can pick up the new order at the same song.
                    viewModel.sendPlaybackCommand(LoadState.Failed(songs, selectedPosition))
                }

                super.clearView(recyclerView, viewHolder)
            }
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // Dragging is always allowed; the current song cannot be swiped away
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                val currentPos = adapter?.currentPosition
                val swipeFlags = if (adapter != null && viewHolder.adapterPosition == currentPos) 0 else ItemTouchHelper.START or ItemTouchHelper.END

                return makeMovementFlags(dragFlags, swipeFlags)
            }
            // Keeps currentPosition pointing at the same song while rows shift. Example, dragging
            // down: current 3 and a move from 2 to 3 means the current song slides up, so current
            // becomes 2, and swap(2,3) follows.
            override fun onMove(
                recyclerView: RecyclerView,
                source: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val moveFrom = source.adapterPosition
                val moveTo = target.adapterPosition
                val currentPos = adapter!!.currentPosition

                if (moveFrom < moveTo) {
                    /* if the current song moved, update its position */
                    if (moveFrom  == currentPos) {
                        adapter?.currentPosition = moveTo
                    } else if ( moveTo == currentPos) {
                        adapter?.currentPosition = currentPos - 1
                    }

                    // Bubbling the dragged song one slot at a time keeps every song in between in
                    // its order. A move from 1 to 4 swaps (1,2), (2,3), then (3,4).
                    for ( index in moveFrom ..  moveTo - 1) {
                        Collections.swap(adapter!!.songs, index, index + 1)
                    }
                } else {
                    /* if the current song moved, update its position */
                    if (moveFrom == currentPos) {
                        adapter?.currentPosition = moveTo
                    } else if ( moveTo == currentPos) {
                        adapter?.currentPosition = currentPos + 1
                    }

                    // Skips the loop when the source and target are the same row.
                    if (moveTo + 1 <= moveFrom) {
                        for (index in moveFrom downTo moveTo + 1) {
                            Collections.swap(adapter!!.songs, index, index - 1)
                        }
                    }
                }

                adapter!!.notifyItemMoved(moveFrom, moveTo)
                return true
            }

            // super is not called, so only the holder's own onItemSelected feedback runs when a
            // drag or swipe begins.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (viewHolder is ItemTouchHelperViewHolder) {
                        viewHolder.onItemSelected()
                    }
                }
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Swiping the current row is ruled out by getMovementFlags, so songPos differs
                // from currentPos here. A removal above the current song moves it up by one:
                // current 5 with row 2 removed gives current 4.
                val songPos = viewHolder.adapterPosition
                val currentPos = adapter!!.currentPosition

                if (songPos < currentPos) {
                    adapter!!.currentPosition = currentPos - 1
                }

                adapter!!.songs.removeAt(songPos)
                adapter!!.notifyItemRangeRemoved(songPos, 1)
                val songCount = adapter!!.songs.size
                // Every row from the removed index to the end has a new position, so all of them
                // are rebound. With 10 songs and row 2 swiped, 9 remain and rows 2 to 8 are
                // refreshed.
                adapter!!.notifyItemRangeChanged(songPos, songCount - songPos, null)
            }
        }

        itemTouchHelper = ItemTouchHelper(callback)

        itemTouchHelper.attachToRecyclerView(songsList)

        // The receiver is created here but registered in onStart and unregistered in onStop.
        songCompletionReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "song.completion.action") {
                    // Each completion broadcast moves the highlight one row down, and
                    // notifyDataSetChanged rebinds the whole list to show it.
                    adapter!!.currentPosition = adapter!!.currentPosition + 1
                    adapter!!.notifyDataSetChanged()
                }
            }
        }

        return root
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Clearing the listener stops the adapter from keeping the ActionCallbacks that were built
        // around this fragment.
        adapter?.itemClickListener = null
    }

    override fun onStart() {

        super.onStart()
        val intentFilter = IntentFilter()
        intentFilter.addAction("song.completion.action")
        // The filter admits only the action that onReceive checks. When getContext() is null, no
        // registration happens.
        getContext()?.registerReceiver(songCompletionReceiver, intentFilter)
    }

    override fun onStop() {
        getContext()?.unregisterReceiver(songCompletionReceiver)
        super.onStop()
    }


    public override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        // SongAdapter is given this fragment as its second constructor argument, which lets row
        // views start a drag on this touch helper.
        itemTouchHelper.startDrag(viewHolder)
    }

    /**
     * SCROLL_OFFSET is the pixel distance from the list's top edge at which the current song is
     * placed when the screen opens.
     */
    companion object {

        /*
    Offset used when scrolling the list to the current song
     */
        internal const val SCROLL_OFFSET = 200
    }
}
