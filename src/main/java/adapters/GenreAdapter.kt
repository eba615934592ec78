/*
 * Binds each genre in genres to a plain text row. The owner fills the list and notifies the
 * adapter, and may swap either listener at any time, since each press reads the field when it
 * happens.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callaza.impulse.free.R
import listeners.ItemClickListener
import listeners.ItemLongClickListener
import model.Genre

/** Rows of genre names; a tap goes to [itemListener], a long press to [actionListener]. */
class GenreAdapter : RecyclerView.Adapter<GenreAdapter.Holder>() {
    val genres = ArrayList<Genre>()
    var itemListener: ItemClickListener? = null
    var actionListener: ItemLongClickListener? = null

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.library_row_title)

        init {
            view.setOnClickListener { itemListener?.onItemClick(it, adapterPosition) }
            // Returning true consumes the long press, so a row never reports both a long press and
            // a tap.
            view.setOnLongClickListener { actionListener?.onItemLongClick(it, adapterPosition); true }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.library_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Only the name is shown; no other genre field reaches the row.
        holder.name.text = genres[position].name
    }

    override fun getItemCount() = genres.size
}
