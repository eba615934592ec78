/*
 * Shows a fixed list of songs passed at construction, one row each, with the title on top and the
 * artist plus formatted length below. The adapter never changes the list. Presses report the row's
 * current position to whichever listeners were given, and either listener may be null.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media2.MusicUtils
import app.model.Song
import com.callaza.impulse.free.R
import listeners.ItemClickListener
import listeners.ItemLongClickListener

/** Song rows of a detail page (title, artist, length); a tap and a long press report the row. */
class SongListAdapter(
    val songs: List<Song>,
    private val clickListener: ItemClickListener?,
    private val longClickListener: ItemLongClickListener?
) : RecyclerView.Adapter<SongListAdapter.Holder>() {

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.library_row_title)
        val subtitle: TextView = view.findViewById(R.id.library_row_subtitle)

        init {
            view.setOnClickListener { clickListener?.onItemClick(it, adapterPosition) }
            // true consumes the long press even when there is no listener.
            view.setOnLongClickListener { longClickListener?.onItemLongClick(it, adapterPosition); true }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.library_song_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val song = songs[position]
        holder.title.text = song.title
        // The subtitle is the artist, two spaces, then the text formatDuration returns.
        holder.subtitle.text = song.artist + "  " + MusicUtils.formatDuration(holder.itemView.context, song.duration)
    }

    override fun getItemCount() = songs.size
}
