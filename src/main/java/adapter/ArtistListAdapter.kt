/*
 * Shows each artist in items as one text row. The owner fills items and must call
 * notifyDataSetChanged itself. Both listeners can be set or cleared at any time, because each
 * press reads the current one.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.Artist
import com.callaza.impulse.free.R
import listeners.ItemClickListener
import listeners.ItemLongClickListener

/** Rows of artist names; a tap goes to the click listener, a long press to the long-click one. */
class ArtistListAdapter : RecyclerView.Adapter<ArtistListAdapter.Holder>() {
    val items = ArrayList<Artist>()
    private var clickListener: ItemClickListener? = null
    private var longClickListener: ItemLongClickListener? = null

    fun setClickListener(listener: ItemClickListener?) {
        clickListener = listener
    }

    fun setLongClickListener(listener: ItemLongClickListener?) {
        longClickListener = listener
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.library_row_title)

        init {
            // adapterPosition is read at press time, so it gives the row's current place; it can
            // be RecyclerView.NO_POSITION (-1) while the layout is updating.
            view.setOnClickListener { clickListener?.onItemClick(it, adapterPosition) }
            // Returning true consumes the long press even when no listener is set, so no click
            // follows it.
            view.setOnLongClickListener { longClickListener?.onItemLongClick(it, adapterPosition); true }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.library_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = items[position].artist
    }

    override fun getItemCount() = items.size
}
