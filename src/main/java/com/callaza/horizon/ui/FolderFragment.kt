/*
 * Lists audio folders and files as a browsable tree rooted at the device's primary storage and,
 * when present, one external volume. onCreate takes the folder index from the shared HomeViewModel
 * and seeds fileList with the storage roots. onCreateView then binds that list to FolderAdapter
 * and attaches the long-press menu and the click listeners, each of which receives this fragment.
 * Moving up goes through onBackPressed, which rebuilds fileList in place, sorts it and notifies
 * the adapter, so the adapter keeps showing the same list object. A child entry is shown only when
 * folderMap has its absolute path and its display path is not in the excluded set loaded on
 * resume.
 */
package com.callaza.horizon.ui

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Environment
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.callaza.horizon.ui.home.HomeViewModel
import com.callaza.horizon.views.CustomTextView
import com.callaza.impulse.free.R
import com.squareup.picasso.Picasso
import app.model.IndexedItem
import app.media.AudioFileFilter
import app.media2.MusicUtils
import app.ui.helpers.FileNameComparator
import app.ui.helpers.FolderItemClickListener
import app.ui.helpers.FolderExcludeListener
import app.ui.helpers.FolderItemLongClickListener
import app.ui.menu.QuickActionMenu
import app.ui.menu.QuickSelectItem
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet

class FolderFragment : Fragment() {

    /**
     * The rows shown by folderAdapter. It is changed in place because the adapter holds a
     * reference to this list; assigning a new list would leave the adapter showing the old one.
     */
    @JvmField var fileList: ArrayList<File>? = null
    var mContext: Context? = null


    var pathView: CustomTextView? = null
    private var pathList: ListView? = null

    lateinit var preferences: SharedPreferences
    var excludedFolders: Set<String>? = null
    @JvmField var currentDir: File? = null

    var pickerMenu: QuickActionMenu? = null
    var externalPath: String? = null

    private var externalDir: File? = null
    /**
     * True while the list shows the storage roots; onBackPressed throws instead of moving up while
     * it is set.
     */
    @JvmField var atRoot: Boolean = true
    @JvmField var mSelectedRow = 0

    /**
     * Indexed folders and songs, keyed by absolute path. A child appears in the list only when its
     * path is a key, and getView reads its song count or song from that entry.
     */
    var folderMap: Map<String, IndexedItem>? = null
    /**
     * Audio-filtered contents of the primary storage root, read once in onCreate.
     */
    var rootDirFiles: Array<File>? = null


    /**
     * Absolute path of the primary storage root, set in onCreate; toDisplayPath, the root checks
     * in onBackPressed and the adapter's root label all compare against it.
     */
    lateinit var rootSd: String

    var folderAdapter: FolderAdapter? = null

    /**
     * Scoped to the activity, so the index it holds is shared with the other screens of that
     * activity.
     */
    val viewModel: HomeViewModel by activityViewModels()

    /**
     * The view opens on the roots list with "/" as the path, and sortFiles runs before the adapter
     * is built so the first render is already ordered.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.folder_fragment, container, false)
        mContext = context
        pickerMenu = QuickActionMenu(mContext)
        pathList = view.findViewById<View>(R.id.pathlist) as ListView
        pathView = view.findViewById<View>(R.id.path) as CustomTextView
        preferences = PreferenceManager.getDefaultSharedPreferences(context)

        pathView!!.text = "/"
        sortFiles()

        folderAdapter = FolderAdapter(mContext, R.layout.folder_row, fileList)

        pathList!!.adapter = folderAdapter
        val playItem = QuickSelectItem(1, "Play", resources.getDrawable(R.drawable.ic_play_arrow_white_36dp))
        val addPlayList = QuickSelectItem(3, "Add to Playlist", resources.getDrawable(R.drawable.ic_playlist_add_white_36dp))
        val shareItem = QuickSelectItem(7, "Share", resources.getDrawable(R.drawable.ic_share_white_36dp))
        val addToQueue = QuickSelectItem(2, "Add To Queue", resources.getDrawable(R.drawable.ic_queue_white_36dp))
        val excludeItem = QuickSelectItem(11, "Exclude it!", resources.getDrawable(R.drawable.ic_remove_circle_white_36dp))

        pickerMenu!!.add(playItem)
        pickerMenu!!.add(addToQueue)
        pickerMenu!!.add(excludeItem)
        pickerMenu!!.add(addPlayList)
        pickerMenu!!.add(shareItem)
        // Menu picks, long presses and taps are all handled by helper listeners that receive this
        // fragment.
        pickerMenu!!.listener = FolderExcludeListener(this)
        pathList!!.setOnItemLongClickListener(FolderItemLongClickListener(this))
        pathList!!.setOnItemClickListener(FolderItemClickListener(this))
        return view
    }


    override fun onResume() {
        super.onResume()
        // Entries are display paths (see toDisplayPath), not raw storage paths, so every lookup
        // must convert first. Read on every resume, so changes made on the excluded-folders
        // screen show when the user comes back.
        excludedFolders = preferences.getStringSet(EXCLUDED_FOLDERS_KEY, HashSet())
    }


    // Maps a storage path to the form shown to the user and stored in the excluded folders set
    fun toDisplayPath(path: String): String {

        // Paths under rootSd only have the literal "/storage/emulated/0" prefix rewritten. When
        // rootSd differs from that literal, the path comes back unchanged.
        return if (path.startsWith(rootSd)) {
            path.replace("/storage/emulated/0", "/Internal Storage")
        } else {
            // Any path outside rootSd is treated as external, so externalPath must be set before
            // this is called.
            path.replace(externalPath!!, "/External Storage")
        }
    }

    /**
     * Only replaces the index used for filtering and row lookups; fileList and the adapter are not
     * refreshed, so the rows change on the next rebuild.
     */
    fun updateList(map: Map<String, IndexedItem>) {

        folderMap = map
    }


    fun sortFiles() {

        // Sorts in place, so callers still have to notify the adapter afterwards.
        Collections.sort(fileList, FileNameComparator.instance)
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Must run before the external volume check below, which dereferences folderMap.
        folderMap = viewModel.filterMap
        rootSd = Environment.getExternalStorageDirectory().toString()
        currentDir = File(rootSd)

        // Entries are kept only if AudioFileFilter accepts them.
        rootDirFiles = currentDir!!.listFiles(AudioFileFilter())
        fileList = ArrayList()
        // The list starts with the primary storage root alone; the external volume is added below
        // only if it qualifies.
        fileList!!.add(currentDir!!)

        val volumes = MusicUtils.getStorageVolumes(context)

        if (volumes.isNotEmpty()) {
            // Only the first reported volume is treated as external storage.
            externalDir = File(volumes[0])
        }

        externalDir?.let { extDir ->
            if (extDir.exists()) {
                externalPath = extDir.absolutePath
                externalPath?.let { extPath ->
                    if (folderMap!!.containsKey(extPath)) {
                        fileList!!.add(extDir)
                    }
                }
            }
        }
    }


    // Moves one folder up; throws when already at the storage root list
    fun onBackPressed() {

        try {
            if (atRoot) {
                throw Exception()
            } else {
                val parent = currentDir!!.parent
                fileList!!.clear()
                // Leaving either storage root returns to the roots list rather than to the real
                // parent directory. For example, going back from /storage/emulated/0 shows the
                // roots list again, not /storage/emulated.
                if (currentDir!!.absolutePath == rootSd || currentDir!!.absolutePath == externalPath) {
                    atRoot = true
                    fileList!!.add(File(rootSd))

                    // This repeats the external-root check in onCreate so the roots list looks the
                    // same as it did on first open.
                    externalDir?.let { extDir ->
                        if (extDir.exists()) {
                            externalPath?.let { extPath ->
                                if (folderMap!!.containsKey(extPath)) {
                                    fileList!!.add(extDir)
                                }
                            }
                        }
                    }
                    pathView!!.text = "/"
                } else {
                    // Otherwise the parent directory is listed, keeping only children that are
                    // indexed and not excluded.
                    atRoot = false
                    currentDir = File(parent)
                    // listFiles returns null when the directory can't be read; it then shows empty.
                    val dir = currentDir!!.listFiles(AudioFileFilter()) ?: emptyArray()

                    for (f in dir) {
                        if (folderMap!!.containsKey(f.absolutePath)) {
                            // Exclusions are compared by display path, which is the form the
                            // excluded set stores.
                            if (!excludedFolders!!.contains(toDisplayPath(f.absolutePath))) {
                                fileList!!.add(f)
                            }
                        }
                    }
                    pathView!!.text = toDisplayPath(parent)
                }
            }
            sortFiles()
            folderAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            // Any failure, including the at-root case, reaches the caller as a new plain
            // Exception.
            throw Exception()
        }
    }

    /**
     * Renders each File as a row. The storage roots get fixed labels, folders get their song count
     * and files get their formatted duration; the counts and songs are looked up in folderMap by
     * absolute path.
     */
    inner class FolderAdapter(context: Context?, textViewResourceId: Int, var files: List<File>?) :
            ArrayAdapter<File>(context!!, textViewResourceId, files!!) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            var row = convertView

            // A recycled row is reused; a new one is inflated only when there is none to reuse.
            if (row == null) {
                row = LayoutInflater.from(parent.context).inflate(R.layout.folder_row, parent, false)
            }

            val nameView = row!!.findViewById<CustomTextView>(R.id.folder_name)
            val songCount = row.findViewById<CustomTextView>(R.id.song_count)
            val folderIcon = row.findViewById<ImageView>(R.id.folder_icon)
            val currentFile = files!![position]

            // The two storage roots get fixed labels and no count, because they may have no entry
            // in folderMap.
            if (currentFile.absolutePath.equals(rootSd)) {
                nameView.text = "Internal Storage"
                songCount.visibility = View.INVISIBLE
                Picasso.with(mContext).load(R.drawable.ic_folder_open_white_36dp).into(folderIcon)
            } else if (currentFile.absolutePath.equals(externalPath)) {
                nameView.text = "External Storage"
                songCount.visibility = View.INVISIBLE
                Picasso.with(mContext).load(R.drawable.ic_folder_open_white_36dp).into(folderIcon)
            } else {

                var imageRes = R.drawable.ic_music_note_white_36dp
                songCount.visibility = View.VISIBLE
                nameView.text = currentFile.name
                // The entry supplies the song count for a folder and the song for a file.
                val entry = folderMap!![currentFile.absolutePath]

                if (!currentFile.isFile) {
                    // For a folder, songCount counts its songs: 1 shows "1 Song", and 3 shows "3
                    // Songs".
                    if (entry!!.songCount == 1) {
                        songCount.text = entry.songCount.toString() + " Song"
                    } else {
                        songCount.text = entry.songCount.toString() + " Songs"
                    }
                    imageRes = R.drawable.ic_folder_open_white_36dp
                    Picasso.with(mContext).load(imageRes).into(folderIcon)
                } else {
                    val song = entry!!.song
                    // A file with no song shows a duration of 0.
                    val duration = song?.duration ?: 0L
                    // The duration is formatted by MusicUtils with this fragment's context.
                    val durationText = MusicUtils.formatDuration(mContext, duration)
                    Picasso.with(mContext).load(imageRes).into(folderIcon)
                    songCount.text = durationText
                }
            }
            return row
        }
    }

    companion object {

        /**
         * Preference key for the set of excluded display paths, which onResume reads.
         */
        const val EXCLUDED_FOLDERS_KEY = "com.callaza.EXCLUDED_FOLDERS_KEY"
    }
}
