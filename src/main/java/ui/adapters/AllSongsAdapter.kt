/*
 * Shows a filterable, fast-scrollable list of songs with multi-select support. Two lists are kept:
 * allSongs holds the full set and songs holds the rows currently shown. SongFilter matches against
 * a copy of allSongs, and publishResults refills songs from the result and redraws every row. Each
 * bind registers its holder with selectionHelper's tracker by position. A click is offered to
 * selectionHelper first and only reaches itemClickListener when tapSelection returns false.
 */
package ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import selection.SelectableItem
import selection.SelectableViewHolder
import selection.SelectionState
import app.media2.MusicUtils
import app.model.Song
import com.callaza.impulse.free.R
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import listeners.ItemClickListener
import listeners.ItemLongClickListener
import java.lang.ref.WeakReference

class AllSongsAdapter(context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable, FastScrollRecyclerView.SectionedAdapter {

    var itemClickListener: ItemClickListener? = null
    var itemLongClickListener: ItemLongClickListener? = null
    private var songFilter: SongFilter? = null
    private var context: Context
    /**
     * The visible rows, which publishResults refills in place; filtering reads only allSongs, so
     * with an empty allSongs any query, even an empty one, leaves this list empty.
     */
    @JvmField var songs: MutableList<Song> = ArrayList()
    val allSongs: MutableList<Song> = ArrayList()
    @JvmField val selectionHelper = SelectionState()

    init {
        this.context = context
    }

    /**
     * Drops the row from songs and every entry sharing its id from allSongs, so a later filter run
     * cannot bring the song back; an out-of-range position throws from songs[position].
     */
    fun removeSong(position: Int) {
        val songId = songs[position].id
        songs.removeAt(position)
        allSongs.removeAll { it.id == songId }
        notifyItemRangeRemoved(position, 1)
    }

    override fun getItemCount(): Int {
        return songs.size
    }

    /**
     * Created on first use; later calls return the same SongFilter instance.
     */
    override fun getFilter(): Filter {
        if (songFilter == null)
            songFilter = SongFilter()

        return songFilter as SongFilter
    }

    /**
     * Fast-scroll label is the title's first character upper-cased, e.g. "abba" gives "A".
     */
    override fun getSectionName(position: Int): String {
        return songs[position].title.substring(0, 1).uppercase()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val songHolder = holder as SongViewHolder
        val currentSong = songs[position]
        songHolder.titleView.text = currentSong.title
        songHolder.artistView.text = currentSong.artist
        val currentAlbum = currentSong.album
        val currentAlbumArt = currentSong.albumArt
        MusicUtils.loadAlbumArt(context, songHolder.albumImage, currentAlbum, currentAlbumArt)

        // Track the holder by position, then refresh its selection look
        val selectableItem = holder as SelectableItem
        // A weak reference, so the tracker does not keep a recycled holder alive.
        selectionHelper.tracker.holders.put(position, WeakReference(selectableItem))
        selectionHelper.updateSelection(selectableItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.song_row, parent, false)
        return SongViewHolder(view)
    }

    private inner class SongViewHolder(view: View) : SelectableViewHolder(view, selectionHelper),
        View.OnClickListener, View.OnLongClickListener {

        val songHolder: RelativeLayout
        val albumImage: ImageView
        val titleView: TextView
        val artistView: TextView

        init {
            songHolder = view.findViewById(R.id.song_holder)
            albumImage = songHolder.findViewById(R.id.album_image)
            titleView = songHolder.findViewById(R.id.album_title)
            artistView = songHolder.findViewById(R.id.album_artist)
            // Clicks are attached to the inner song_holder layout, not to itemView itself.
            songHolder.setOnClickListener(this)
            songHolder.setOnLongClickListener(this)

            multiselectBackground = ResourcesCompat.getDrawable(view.context.resources, R.drawable.multiselect_background, null)
            // The multiselect background is applied only if isSelectable is already true while the
            // holder is being built.
            if (isSelectable)
                view.setBackgroundDrawable(multiselectBackground)
        }

        /**
         * With no itemClickListener set, a tap does nothing at all, and tapSelection is not called
         * either.
         */
        override fun onClick(view: View) {
            if (itemClickListener != null) {
                if (!selectionHelper.tapSelection(this)) {
                    itemClickListener!!.onItemClick(itemView, adapterPosition)
                }
            }
        }

        override fun onLongClick(view: View): Boolean {
            if (itemLongClickListener != null) {
                itemLongClickListener!!.onItemLongClick(itemView, adapterPosition)
            }

            // Always reports the long press as consumed, even when no listener is set.
            return true
        }
    }

    private inner class SongFilter : Filter() {

        /**
         * Case-insensitive substring match over title, artist and album joined without separators,
         * so query "beat" matches title "Beat It", and a query can also span the join between two
         * fields.
         */
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val results = FilterResults()
            val filterString = constraint.toString().lowercase()
            // A copy, so a song removed on the main thread meanwhile doesn't break the loop.
            val sourceList = ArrayList(allSongs)

            // An empty query returns that copy of allSongs.
            if (constraint.isNotEmpty()) {
                val filteredSongList: MutableList<Song> = mutableListOf()

                for (song in sourceList) {
                    val checkingString = (song.title + song.artist + song.album).lowercase()

                    if (checkingString.contains(filterString)) {
                        filteredSongList.add(song)
                    }
                }

                results.count = filteredSongList.size
                results.values = filteredSongList
            } else {
                results.count = sourceList.size
                results.values = sourceList
            }

            return results
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            songs.clear()
            // Clearing and refilling keeps the same list object that outside code may hold through
            // the songs field; a full redraw follows because the new set can differ at any
            // position.
            songs.addAll(results.values as List<Song>)
            notifyDataSetChanged()
        }
    }

}
