/*
 * Lists songs with checkboxes for choosing a selection. Songs whose ids appear in songIds start
 * checked and cannot be unchecked. checkedStates and disabledStates run parallel to songs by
 * position. SelectSongCheckListener writes checkedStates and binding reads both lists, so recycled
 * rows show the stored state. Album art comes from a cached file under AlbumArtPaths.ALBUM_ART_DIR
 * named after the album when that file exists, otherwise from the song's albumArt.
 */
package ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.media2.AlbumArtPaths
import app.model.Song
import com.callaza.horizon.views.CustomTextView
import com.callaza.impulse.free.R
import com.squareup.picasso.Picasso
import java.io.File

class SongSelectAdapter(
    @JvmField val songs: List<Song>,
    private val songIds: List<Long>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField var checkedStates: MutableList<Boolean> = mutableListOf()
    @JvmField var disabledStates: MutableList<Boolean> = mutableListOf()

    init {
        // With a null songIds every entry is false; ids [1,2,3] with songIds [2] give
        // [false,true,false] in both lists.
        val states = songs.map { songIds?.contains(it.id) ?: false }
        disabledStates.addAll(states)
        checkedStates.addAll(states)
    }

    override fun getItemCount(): Int {
        return songs.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val songHolder = holder as SelectSongViewHolder
        val currentSong = songs[position]
        val currentArtist = currentSong.artist
        val currentAlbumArt = currentSong.albumArt
        val currentTitle = currentSong.title

        songHolder.artistView.text = currentArtist
        songHolder.titleView.text = currentTitle
        // The cache path is the directory string joined directly with the album name.
        val imageFile = File(AlbumArtPaths.ALBUM_ART_DIR + currentSong.album)
        if (imageFile.exists()) {
            Picasso.with(holder.itemView.context)
                .load(imageFile)
                .placeholder(R.drawable.placeholder)
                .resize(190, 190)
                .centerCrop()
                .into(songHolder.albumImage)
        } else {
            Picasso.with(holder.itemView.context)
                .load(currentAlbumArt)
                .placeholder(R.drawable.placeholder)
                .resize(150, 150)
                .centerCrop()
                .into(songHolder.albumImage)
        }

        // Disabled rows always show checked, whatever checkedStates holds for them.
        songHolder.checkBox.isChecked = checkedStates[position] || disabledStates[position]
        songHolder.checkBox.isEnabled = !disabledStates[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.select_song_row, parent, false)
        return SelectSongViewHolder(view)
    }

    inner class SelectSongViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rowLayout: RelativeLayout = view.findViewById(R.id.select_song_row)
        val albumImage: ImageView = rowLayout.findViewById(R.id.select_song_album_image)
        val titleView: CustomTextView = rowLayout.findViewById(R.id.select_song_title)
        val artistView: CustomTextView = rowLayout.findViewById(R.id.select_song_artist)
        val checkBox: CheckBox = rowLayout.findViewById(R.id.select_song_checkbox)

        init {
            // Each holder gets its own listener, which reads the holder's adapterPosition at click
            // time rather than a position fixed at bind.
            checkBox.setOnClickListener(
                SelectSongCheckListener(
                    this@SongSelectAdapter,
                    this
                )
            )
        }
    }
}
