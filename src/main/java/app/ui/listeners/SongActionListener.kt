/*
 * Handles the settings entry that opens folder exclusion, and the quick action menu shown for a
 * song in the all-songs list. The owner fragment is cast to the type each method needs, and the
 * selected song is read from the fragment's adapter at its selected position. The action id then
 * picks sharing, tag editing, the ringtone cutter, setting the ringtone, queueing, playlists or
 * deletion. Several of these go through dialogs whose button listeners are given the song and the
 * fragment.
 */
package app.ui.listeners

import android.Manifest
import android.content.ContentUris
import android.content.Intent
import android.graphics.Typeface
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.preference.Preference

import app.allsongs.CancelButtonClickListener
import app.allsongs.CancelDialogClickListener
import app.allsongs.DeleteSongClickListener
import app.allsongs.NoOpClickListener
import app.allsongs.SaveTagsClickListener
import app.platform.helpers.AudioDelayPreferenceListener.showWithBackground
import app.ui.menu.QuickActionMenu
import app.model.LoadState

import com.callaza.horizon.settingFragments.SettingsMainFragment
import com.callaza.horizon.ui.ExcludeFolderActivity
import com.callaza.horizon.ui.allsongs.AllSongsFragment
import com.callaza.horizon.views.CustomTextView
import com.callaza.impulse.free.R
import com.ringdroid.RingdroidEditActivity

class SongActionListener(private val owner: Fragment) : Preference.OnPreferenceClickListener, QuickActionMenu.OnActionItemClickListener {

    /**
     * Works only when owner is the settings fragment. Returning true marks the click as handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        (owner as SettingsMainFragment).let {
            it.startActivity(Intent(it.activity, ExcludeFolderActivity::class.java))
        }
        return true
    }

    /**
     * Any owner that is not the all-songs fragment makes the cast throw ClassCastException. A
     * missing adapter ends the action silently.
     */
    override fun onActionItemClick(menu: QuickActionMenu?, pos: Int, actionId: Int) {
        (owner as AllSongsFragment).let { fragment ->

            val adapter = fragment.songAdapter ?: return@let
            // selectedPosition is the index into the visible songs. At or past the item count it
            // would be out of range, so the action is dropped.
            if (fragment.selectedPosition >= adapter.itemCount) return@let
            // Created for every action, but only the delete dialog uses it, as its custom title.
            val title = CustomTextView(fragment.requireContext()).apply {
                textSize = 21f
                setPadding(30, 20, 0, 0)
            }
            val songInfo = adapter.songs[fragment.selectedPosition]
            val songId = songInfo.id
            // actionId selects the action, and ids not listed here do nothing.
            when (actionId) {
                //share song
                7 -> {
                    // Shares the song's content URI, not a file path, with a wildcard audio type.
                    val uri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId
                    )
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "audio/*"
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    fragment.startActivity(Intent.createChooser(shareIntent, "Share Sound File"))
                }
                //edit tags
                8 -> if (songInfo.duration < 1000) {
                    // Durations under 1000 are rejected before the tag editor opens.
                    Toast.makeText(fragment.mContext, "Invalid format", Toast.LENGTH_SHORT).show()
                } else {
                    val builder = AlertDialog.Builder(fragment.requireContext())
                    val inflater = fragment.requireActivity().layoutInflater
                    val dialogView: View = inflater.inflate(R.layout.edit_tag_dialog, null)
                    val titleEdit = dialogView.findViewById<EditText>(R.id.dialog_title)
                    val artistEdit = dialogView.findViewById<EditText>(R.id.dialog_artist)
                    val albumEdit = dialogView.findViewById<EditText>(R.id.dialog_album)
                    // The three fields get the bundled font and are then prefilled with the song's
                    // current title, artist and album.
                    titleEdit.typeface = Typeface.createFromAsset(
                        fragment.requireContext().assets, "fonts/JosefinSans-Regular.ttf"
                    )
                    artistEdit.typeface = Typeface.createFromAsset(
                        fragment.requireContext().assets, "fonts/JosefinSans-Regular.ttf"
                    )
                    albumEdit.typeface = Typeface.createFromAsset(
                        fragment.requireContext().assets, "fonts/JosefinSans-Regular.ttf"
                    )
                    titleEdit.setText(songInfo.title)
                    artistEdit.setText(songInfo.artist)
                    albumEdit.setText(songInfo.album)
                    builder.setView(dialogView)
                    // Back presses and outside taps do not close the dialog, so only its buttons
                    // can.
                    builder.setCancelable(false)
                    val spinner = dialogView.findViewById<ProgressBar>(R.id.loading_spinner)
                    val editTagHolder = dialogView.findViewById<LinearLayout>(R.id.edit_tag_holder)
                    // Ok gets a no-op listener here so that the button exists. Its real handler is
                    // attached after the dialog is shown.
                    builder.setPositiveButton("Ok", NoOpClickListener.INSTANCE
                    )
                    builder.setNegativeButton("Cancel", CancelButtonClickListener.INSTANCE)
                    val dialog = builder.create()
                    showWithBackground(dialog, R.drawable.grad5)
                    val clickListener = SaveTagsClickListener(
                        spinner,
                        titleEdit,
                        artistEdit,
                        albumEdit,
                        editTagHolder,
                        songId,
                        fragment,
                        songInfo,
                        dialog,
                    )
                    // getButton returns the button only once the dialog has been created, so this
                    // call stays after showWithBackground. Replacing the click listener stops Ok
                    // from closing the dialog by itself. SaveTagsClickListener is given the
                    // dialog, the fields, the spinner and the holder to finish the save.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setOnClickListener(clickListener)
                }
                //Ringtone cutter
                9 -> {
                    // The cutter gets the path from getPath, parsed as a Uri, plus the
                    // was_get_content_intent extra set to true.
                    val soundUri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId
                    )
                    val filePath = fragment.getPath(soundUri)
                    val editIntent =
                        Intent(fragment.mContext, RingdroidEditActivity::class.java)
                    editIntent.action = Intent.ACTION_EDIT
                    editIntent.data = Uri.parse(filePath)
                    editIntent.putExtra("was_get_content_intent", true)
                    fragment.startActivity(editIntent)
                }

                //set as ringtone
                10 -> {
                    val uri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId
                    )
                    // From API 23, writing the default ringtone needs the write-settings
                    // permission, which the user grants in system settings. Without it, the user
                    // is sent to this app's settings page and the ringtone is not set, so the
                    // action must be chosen again. Older versions set it directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(fragment.mContext)) {
                            RingtoneManager.setActualDefaultRingtoneUri(
                                fragment.mContext,
                                RingtoneManager.TYPE_RINGTONE,
                                uri
                            )
                            Toast.makeText(fragment.mContext, "Ringtone Set", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                            intent.data = Uri.parse("package:" + fragment.requireActivity().packageName)
                            fragment.startActivity(intent)
                        }
                    } else {
                        RingtoneManager.setActualDefaultRingtoneUri(
                            fragment.mContext,
                            RingtoneManager.TYPE_RINGTONE,
                            uri
                        )
                        Toast.makeText(fragment.mContext, "Ringtone Set", Toast.LENGTH_SHORT).show()
                    }
                }
                //add to now playing
                2 -> {
                    // Queues only this song by sending it as a loaded state to the view model.
                    fragment.viewModel
                        .sendPlaybackCommand(LoadState.Loaded(listOf(songInfo)))
                    Toast.makeText(fragment.context, "Added to Now Playing", Toast.LENGTH_SHORT)
                        .show()
                }
                3 -> fragment.showPlaylists(null)
                //delete
                4 -> if (!fragment.hasStoragePermission()) {
                    // Without storage permission, this asks for write access with request code 1
                    // and stops. Nothing is deleted on this tap, so the user must choose delete
                    // again after granting.
                    ActivityCompat.requestPermissions(
                        fragment.requireActivity(), arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), 1
                    )
                } else {
                    // Builds a non-cancelable confirmation dialog. Only Delete hands songId and
                    // the fragment to DeleteSongClickListener, and Cancel uses a shared listener
                    // instance.
                    val builder = AlertDialog.Builder(fragment.requireContext())
                    val msg = CustomTextView(fragment.requireContext()).apply {
                        setText(R.string.delete_song_msg)
                        textSize = 18f
                        title.setText(R.string.delete_song)
                    }
                    builder.setView(msg)
                    builder.setCancelable(false)
                    builder.setCustomTitle(title)
                    builder.setPositiveButton(
                        "Delete",
                        DeleteSongClickListener(fragment, songId)
                    )
                    builder.setNegativeButton("Cancel", CancelDialogClickListener.INSTANCE)
                    val alert = builder.create()
                    showWithBackground(alert, R.drawable.grad5)
                }
            }
        }
    }
}
