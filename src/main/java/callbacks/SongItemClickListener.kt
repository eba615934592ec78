package callbacks

import android.view.View
import com.callaza.horizon.ui.allsongs.AllSongsFragment
import listeners.ItemClickListener

/** A tap on a row of the All Songs list plays the list as shown, from that song. */
class SongItemClickListener(private val fragment: AllSongsFragment) : ItemClickListener {
    override fun onItemClick(view: View?, position: Int) {
        // With no adapter yet, the tap is ignored.
        val songs = fragment.songAdapter?.songs ?: return
        // Passes a copy, so later changes to the adapter's list do not touch the queue.
        fragment.viewModel.playSongs(ArrayList(songs), position)
    }
}
