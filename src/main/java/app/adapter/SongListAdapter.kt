/*
 * Backs a reorderable playlist view: rows bind title, artist and album art from songList, and
 * touching a row's drag handle tells dragListener to start dragging that holder. Because the
 * holder implements ItemTouchHelperViewHolder, the drag code can highlight the row while it is
 * picked up and clear it on release. Code that moves items must change songList itself, since
 * getItemCount and binding read that shared list directly.
 */
package app.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media2.MusicUtils
import app.model.Song
import com.callaza.impulse.free.R
import listeners.ItemClickListener
import listeners.ItemLongClickListener
import touch.ItemTouchHelperViewHolder
import touch.OnStartDragListener

/**
 * The songs of an open playlist, in the list given (kept, not copied): a tap goes to [itemListener],
 * a long press to [itemLongClickListener], and holding a row's handle starts dragging it.
 */
class SongListAdapter(
    @JvmField val songList: MutableList<Song>,
    private val dragListener: OnStartDragListener
) : RecyclerView.Adapter<SongListAdapter.Holder>() {

    var itemListener: ItemClickListener? = null
    var itemLongClickListener: ItemLongClickListener? = null

    @SuppressLint("ClickableViewAccessibility")
    inner class Holder(view: View) : RecyclerView.ViewHolder(view), ItemTouchHelperViewHolder {
        val albumImage: ImageView = view.findViewById(R.id.playlist_song_album_image)
        val title: TextView = view.findViewById(R.id.playlist_song_title)
        val subtitle: TextView = view.findViewById(R.id.playlist_song_album)

        init {
            view.setOnClickListener { itemListener?.onItemClick(it, adapterPosition) }
            view.setOnLongClickListener { itemLongClickListener?.onItemLongClick(it, adapterPosition); true }
            // Only the touch-down on the handle starts the drag, and returning false leaves the
            // event to the handle's own handling.
            view.findViewById<View>(R.id.drag_handle).setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) dragListener.onStartDrag(this)
                false
            }
        }

        override fun onItemSelected() {
            itemView.setBackgroundColor(itemView.context.resources.getColor(R.color.background_color))
        }

        override fun onItemClear() {
            // Transparent lets the list's own background show again once the drag ends.
            itemView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.drag_song_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val song = songList[position]
        holder.title.text = song.title
        // The subtitle shows the artist, although its view id names the album.
        holder.subtitle.text = song.artist
        MusicUtils.loadAlbumArt(holder.itemView.context, holder.albumImage, song.album, song.albumArt)
    }

    override fun getItemCount() = songList.size
}
