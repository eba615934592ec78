/*
 * Handles a quick-action pick on a row of the folder list. It first gathers songs for the selected
 * entry through the fragment's folderMap: either the direct audio files of a folder or a single
 * file. It then acts by code. Codes 1, 2, 3 and 7 hand that list to the view model, the playlist
 * picker or sharing, and stop with a toast when it is empty. Code 11 excludes the entry: it
 * updates the stored preference set, then the fragment's excludedFolders, then the shown list and
 * adapter, in that order. Other codes only collect songs.
 */
package app.ui.helpers

import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.callaza.horizon.ui.FolderFragment
import com.callaza.horizon.views.CustomTextView
import com.callaza.impulse.free.R

import app.platform.helpers.AudioDelayPreferenceListener
import app.media.AudioFileFilter
import app.media2.MusicUtils
import app.model.LoadState
import app.model.Song
import app.ui.menu.QuickActionMenu
import app.ui.listeners.DoNotShowAgainListener

import java.io.File
import java.util.ArrayList
import java.util.HashSet

/**
 * All state lives in the fragment: this class reads and writes its fileList, mSelectedRow,
 * folderMap, excludedFolders and folderAdapter.
 */
class FolderExcludeListener(val fragment: FolderFragment) :
    QuickActionMenu.OnActionItemClickListener {
    override fun onActionItemClick(menu: QuickActionMenu?, pos: Int, code: Int) {
        // Each action works on the row at mSelectedRow; fileList must be non-null and hold that
        // index.
        val fileList: ArrayList<File> = fragment.fileList!!
        val selectedFile: File = fileList[fragment.mSelectedRow]
        val songs = ArrayList<Song>()
        if (selectedFile.isDirectory) {
            // Only entries passing AudioFileFilter are listed, and only direct children;
            // subfolders are not walked. A folder that can't be listed has no songs.
            val files: Array<File> = selectedFile.listFiles(AudioFileFilter()) ?: emptyArray()
            for (file in files) {
                val path: String = file.absolutePath
                // A file counts only if folderMap knows its absolute path and its display path
                // is not excluded.
                if (file.isFile && fragment.folderMap!!.containsKey(path)) {
                    // Each file path goes through toDisplayPath before the lookup, the same
                    // conversion code 11 uses when it stores an entry.
                    if (!fragment.excludedFolders!!.contains(
                            fragment.toDisplayPath(
                                path
                            )
                        )
                    ) {
                        // The !! relies on the containsKey check just above; only the mapped
                        // entry's song is collected.
                        songs.add(
                            fragment.folderMap!![path]!!.song
                        )
                    }
                }
            }
        } else {
            // A single file is looked up in folderMap only and is not checked against
            // excludedFolders; an unknown file leaves the list empty.
            if (fragment.folderMap!!.containsKey(selectedFile.absolutePath)) songs.add(
                fragment.folderMap!![selectedFile.absolutePath]!!.song
            )
        }
        // Codes other than 1, 2, 3, 7 and 11 match no branch and do nothing.
        when (code) {
            1 -> {
                if (songs.isEmpty()) {
                    Toast.makeText(
                        fragment.mContext, "No Song inside this folder",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // Song order follows listFiles, which gives no fixed order, so for a folder the
                // song at index 0 is not predictable.
                fragment.viewModel.setCurrentSongs(songs, 0)
            }

            2 -> {
                if (songs.isEmpty()) {
                    Toast.makeText(
                        fragment.mContext, "No Song inside this folder",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // Code 2 wraps the list in LoadState.Loaded and confirms with a toast once the
                // command is sent.
                fragment.viewModel.sendPlaybackCommand(LoadState.Loaded(songs))
                Toast.makeText(fragment.context, "Added to Now Playing", Toast.LENGTH_SHORT).show()
            }

            3 -> {
                if (songs.isEmpty()) {
                    Toast.makeText(
                        fragment.mContext, "No Song inside this folder",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                MusicUtils.showPlaylistDialog(fragment.activity, songs)
            }

            7 -> {
                if (songs.isEmpty()) {
                    Toast.makeText(
                        fragment.mContext, "No Song inside this folder",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                MusicUtils.shareSongs(fragment.mContext, songs)
            }

            11 -> {
                // Work on a copy; the set returned by getStringSet must not be modified.
                var excludedFolders: MutableSet<String>? =
                    PreferenceManager.getDefaultSharedPreferences(fragment.context)
                        .getStringSet(
                            FolderFragment.EXCLUDED_FOLDERS_KEY,
                            null
                        )?.let { HashSet(it) }
                // With no stored set yet, a new one starts; adding a path that is already there
                // leaves the set unchanged.
                if (excludedFolders == null) excludedFolders = HashSet()
                val folderPath: String = selectedFile.absolutePath
                excludedFolders.add(fragment.toDisplayPath(folderPath))
                // apply() saves in the background, so the fragment's own set is replaced right
                // after, letting the change take effect without waiting.
                PreferenceManager.getDefaultSharedPreferences(fragment.context).edit()
                    .putStringSet(
                        FolderFragment.EXCLUDED_FOLDERS_KEY,
                        excludedFolders
                    ).apply()
                fragment.excludedFolders = excludedFolders
                // The notice appears until the user ticks the checkbox, which
                // DoNotShowAgainListener handles with kind 1.
                if (!fragment.preferences.getBoolean(
                        "com.callaza.DO_NOT_SHOW_AGAIN_EXCLUDE_DIALOG_KEY",
                        false
                    )
                ) {
                    // The update_dialog layout is reused with its checkbox made visible; the title
                    // and message are set in code.
                    val builder: AlertDialog.Builder = AlertDialog.Builder(
                        fragment.mContext!!
                    )
                    val inflater: LayoutInflater = LayoutInflater.from(fragment.mContext)
                    val view: View = inflater.inflate(R.layout.update_dialog, null)
                    val titleTextView: CustomTextView =
                        view.findViewById<CustomTextView>(R.id.dialog_title)
                    val messageTextView: CustomTextView =
                        view.findViewById<CustomTextView>(R.id.dialog_text)
                    val dontShowAgainCheckbox: CheckBox =
                        view.findViewById<CheckBox>(R.id.do_not_show_again_checkbox)
                    dontShowAgainCheckbox.visibility = View.VISIBLE
                    titleTextView.text = "Excluded"
                    messageTextView.text = fragment.mContext!!.resources.getString(R.string.exclude_folder_dialog_msg)
                    builder.setView(view)
                    builder.setPositiveButton("Ok", DoNotShowAgainListener(dontShowAgainCheckbox, fragment.preferences, 1))
                    AudioDelayPreferenceListener.showWithBackground(
                        builder.create(),
                        R.drawable.grad5
                    )
                }
                // The row is removed last, after selectedFile was read from it. The dialog does
                // not block, so the removal happens while it is shown.
                fileList.removeAt(fragment.mSelectedRow)
                fragment.folderAdapter!!.notifyDataSetChanged()
            }
        }
    }

}
