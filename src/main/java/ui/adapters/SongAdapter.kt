/*
 * Shows a reorderable list of songs, each row with a drag handle and an equalizer. The equalizer
 * animates only on the row at currentPosition. Tapping a row makes it current, rebinds the
 * previous and new rows, forwards the click and starts that row's bars. Binding the current row
 * animates it only while NewHomeActivity's musicService reports playing. Every other row pauses
 * its playing animation and shrinks its bars through a stop animation built lazily per view.
 * Touches on the drag handle go to a DragTouchListener given this adapter and the holder.
 */
package ui.adapters

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.media2.MusicUtils
import app.model.Song
import com.callaza.horizon.ui.home.NewHomeActivity
import com.callaza.horizon.views.CustomTextView
import com.callaza.impulse.free.R
import es.claucookie.miniequalizerlibrary.EqualizerView
import listeners.ItemClickListener
import touch.ItemTouchHelperViewHolder
import touch.OnStartDragListener

class SongAdapter(
    context: Context,
    var dragListener: OnStartDragListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var itemClickListener: ItemClickListener? = null
    @JvmField var songs: MutableList<Song> = ArrayList()
    /**
     * Index of the row showing the equalizer; -1 until the first tap.
     */
    var currentPosition = -1

    override fun getItemCount(): Int {
        return songs.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val songHolder = holder as DragSongViewHolder
        val currentTitle = songs[position].title
        val currentArtist = songs[position].artist
        val currentAlbumArt = songs[position].albumArt
        val currentAlbum = songs[position].album

        songHolder.titleView.text = currentTitle
        songHolder.subtitleView.text = currentArtist

        if (currentPosition == position) {
            // Requires the row's context to be NewHomeActivity; any other context throws
            // ClassCastException here.
            val musicService = (holder.itemView.context as NewHomeActivity).musicService
            // When nothing is playing, the current row's equalizer visibility and animation are
            // left as they were.
            if (musicService != null && musicService.isPlaying()) {
                songHolder.equalizerView.visibility = View.VISIBLE
                songHolder.equalizerView.animateBars()
            }
        } else {
            songHolder.equalizerView.visibility = View.INVISIBLE
            // Pause the running bar animation and shrink the bars down
            val equalizer = songHolder.equalizerView
            val playingSet = equalizer.playingSet
            // Pausing only a running, started set avoids touching an animation that was never
            // started.
            if (playingSet != null && playingSet.isRunning && playingSet.isStarted) {
                playingSet.pause()
            }
            val stopSet = equalizer.stopSet
            // The stop set is built once per EqualizerView: all three bars scale to 0.1 of their
            // height over 200 ms. Later binds restart it only if it is not already started.
            if (stopSet == null) {
                val scaleBar1 = ObjectAnimator.ofFloat(equalizer.musicBar1, "scaleY", 0.1f)
                val scaleBar2 = ObjectAnimator.ofFloat(equalizer.musicBar2, "scaleY", 0.1f)
                val scaleBar3 = ObjectAnimator.ofFloat(equalizer.musicBar3, "scaleY", 0.1f)
                equalizer.stopSet = AnimatorSet()
                equalizer.stopSet.playTogether(scaleBar3, scaleBar2, scaleBar1)
                equalizer.stopSet.setDuration(200L)
                equalizer.stopSet.start()
            } else if (!stopSet.isStarted) {
                stopSet.start()
            }
        }

        MusicUtils.loadAlbumArt(holder.itemView.context, songHolder.albumImage, currentAlbum, currentAlbumArt)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.drag_song_row, parent, false)
        return DragSongViewHolder(view)
    }

    inner class DragSongViewHolder(view: View) : RecyclerView.ViewHolder(view),
        ItemTouchHelperViewHolder, View.OnClickListener {

        val albumImage: ImageView = view.findViewById(R.id.playlist_song_album_image)
        val titleView: CustomTextView = view.findViewById(R.id.playlist_song_title)
        val subtitleView: CustomTextView = view.findViewById(R.id.playlist_song_album)
        val dragHandle: ImageView = view.findViewById(R.id.drag_handle)
        val holderLayout: RelativeLayout = view.findViewById(R.id.playlist_song_holder)
        val equalizerView: EqualizerView = view.findViewById(R.id.equalizer_view)

        init {
            holderLayout.setOnClickListener(this)
            dragHandle.setOnTouchListener(DragTouchListener(this@SongAdapter, this))
        }

        override fun onClick(v: View) {
            if (itemClickListener != null) {
                val currentPos = adapterPosition
                val prevPos = currentPosition
                // currentPosition is updated before the notifications, so the old row rebinds
                // through the stop branch and the new one through the current-row branch.
                currentPosition = currentPos
                notifyItemChanged(prevPos)
                // A range of one item with no payload, the same as notifyItemChanged(currentPos).
                notifyItemRangeChanged(currentPos, 1, null)
                itemClickListener!!.onItemClick(itemView, adapterPosition)
                // Starts the bars right away, whatever the playback state, without waiting for the
                // rebind.
                equalizerView.visibility = View.VISIBLE
                equalizerView.animateBars()
            }
        }

        /**
         * Tints the row while it is picked up for dragging; onItemClear sets it back to
         * transparent.
         */
        override fun onItemSelected() {
            itemView.setBackgroundColor(itemView.context.resources.getColor(R.color.background_color))
        }

        override fun onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
