/*
 * Binds each album in items to a grid cell; the owner fills items and notifies the adapter.
 * Presses pass the cell and its current position to the listeners given at construction, and
 * either listener may be null.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media2.MusicUtils
import app.model.Album
import com.callaza.impulse.free.R
import listeners.ItemClickListener
import listeners.ItemLongClickListener

/** Grid cells of albums with their art (the picked artwork first), title and artist. */
class AlbumAdapter(
    private val clickListener: ItemClickListener?,
    private val longClickListener: ItemLongClickListener?
) : RecyclerView.Adapter<AlbumAdapter.Holder>() {
    val items = ArrayList<Album>()

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val art: ImageView = view.findViewById(R.id.library_album_art)
        val title: TextView = view.findViewById(R.id.library_row_title)
        val artist: TextView = view.findViewById(R.id.library_row_subtitle)

        init {
            view.setOnClickListener { clickListener?.onItemClick(it, adapterPosition) }
            // The long press is always consumed, even with a null listener, so it never also
            // counts as a tap.
            view.setOnLongClickListener { longClickListener?.onItemLongClick(it, adapterPosition); true }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.library_album_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val album = items[position]
        holder.title.text = album.title
        holder.artist.text = album.artist
        // Art loading gets both the album title and its stored art value; choosing and showing the
        // image is left to MusicUtils.
        MusicUtils.loadAlbumArt(holder.itemView.context, holder.art, album.title, album.albumArt)
    }

    override fun getItemCount() = items.size
}
