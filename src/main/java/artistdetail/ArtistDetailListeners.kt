package artistdetail

import android.view.View
import android.widget.AdapterView
import android.widget.ExpandableListView
import android.widget.Toast
import app.media2.MusicUtils
import app.model.LoadState
import app.model.Song
import app.ui.menu.QuickActionMenu
import com.callaza.horizon.ui.artist.ArtistDetailFragment

/** The songs of the album group at [group], in the order the artist page lists its groups. */
private fun ArtistDetailFragment.groupSongs(group: Int): List<Song> = childrenByGroup.values.elementAt(group)

/** A tap on a song plays its album group from that song. */
class ArtistChildClickListener(private val fragment: ArtistDetailFragment) : ExpandableListView.OnChildClickListener {
    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        // childPosition indexes the group's song list, so playback starts at the tapped song.
        fragment.viewModel.setCurrentSongs(fragment.groupSongs(groupPosition), childPosition)
        return true
    }
}

/** A long press on a song keeps its group and row and opens the song menu; on an album row it does nothing. */
class ArtistLongClickListener(private val fragment: ArtistDetailFragment) : AdapterView.OnItemLongClickListener {
    override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
        // position counts group and song rows together. The packed form separates group from
        // child.
        val packed = (parent as ExpandableListView).getExpandableListPosition(position)
        // Returning false for album rows leaves the long press unconsumed.
        if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) return false
        // Kept for ArtistQuickSelectListener, which runs only after a menu item is tapped.
        fragment.selectedGroup = ExpandableListView.getPackedPositionGroup(packed)
        fragment.selectedChild = ExpandableListView.getPackedPositionChild(packed)
        if (view != null) fragment.quickSelectMenu?.show(view)
        return true
    }
}

/** The song menu of the artist page: 2 adds the song to now playing, 3 to a playlist, 7 shares it. */
class ArtistQuickSelectListener(private val fragment: ArtistDetailFragment) : QuickActionMenu.OnActionItemClickListener {
    override fun onActionItemClick(menu: QuickActionMenu?, pos: Int, actionId: Int) {
        // This uses the row saved by the last long press.
        val song = fragment.groupSongs(fragment.selectedGroup)[fragment.selectedChild]
        when (actionId) {
            2 -> {
                // The song is sent as a one-song loaded list.
                fragment.viewModel.sendPlaybackCommand(LoadState.Loaded(listOf(song)))
                Toast.makeText(fragment.context, "Added to Now Playing", Toast.LENGTH_SHORT).show()
            }
            3 -> MusicUtils.showPlaylistDialog(fragment.activity, listOf(song))
            7 -> MusicUtils.shareSongs(fragment.context, listOf(song))
        }
    }
}
