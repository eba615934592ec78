/*
 * Feeds an ExpandableListView. Each group row shows an album name with the artist's name below it,
 * and each child row shows a song title with its formatted length. Groups follow the order of
 * groupNames, and children follow the order of each list in the map. A name missing from the map
 * becomes a group with no songs.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import app.media2.MusicUtils
import app.model.Song
import com.callaza.impulse.free.R

/** One artist's songs: a group per album name in [groupNames], its songs from [childrenByGroup]. */
class GroupedListAdapter(
    private val artistName: String,
    private val groupNames: List<String>,
    private val childrenByGroup: Map<String, List<Song>>
) : BaseExpandableListAdapter() {

    override fun getGroupCount() = groupNames.size

    /**
     * A group name absent from the map counts 0 children, so the list never asks getChild for that
     * group.
     */
    override fun getChildrenCount(groupPosition: Int) = childrenByGroup[groupNames[groupPosition]]?.size ?: 0

    override fun getGroup(groupPosition: Int): Any = groupNames[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): Song = childrenByGroup[groupNames[groupPosition]]!![childPosition]

    /**
     * Ids are plain positions and hasStableIds is false, so they mean nothing across data changes;
     * child ids repeat from one group to the next.
     */
    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

    override fun hasStableIds() = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        // Recycled rows are reused as they are, so every field shown must be set again on each
        // call.
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.library_group_row, parent, false)
        view.findViewById<TextView>(R.id.library_row_title).text = groupNames[groupPosition]
        view.findViewById<TextView>(R.id.library_row_subtitle).text = artistName
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.library_song_row, parent, false)
        val song = getChild(groupPosition, childPosition)
        view.findViewById<TextView>(R.id.library_row_title).text = song.title
        view.findViewById<TextView>(R.id.library_row_subtitle).text = MusicUtils.formatDuration(parent.context, song.duration)
        return view
    }
}
