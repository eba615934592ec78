/*
 * Serves three unrelated callbacks, each casting the held fragment to the type it needs, so an
 * instance must only be registered where that type matches. A preference click on the main
 * settings screen tells the attached action listener to update a category title. A long press on
 * the all songs list stores the row and shows that screen's quick select menu. A quick action pick
 * on the playlist detail screen acts on the stored song: it queues it for now playing, asks to
 * delete it or shares it. Deletion runs only when the confirmation's Delete button calls
 * SongDeleteListener.
 */
package app.media;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import app.platform.helpers.AudioDelayPreferenceListener;
import app.ui.listeners.FragmentActionListener;
import listeners.ItemLongClickListener;
import app.model.LoadState;
import app.model.Song;
import app.ui.menu.QuickActionMenu;
import kotlin.collections.CollectionsKt;

import com.callaza.horizon.PlaylistDetailFragment;
import com.callaza.horizon.settingFragments.SettingsMainFragment;
import com.callaza.horizon.ui.allsongs.AllSongsFragment;
import com.callaza.horizon.views.CustomTextView;
import com.callaza.impulse.free.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsAllSongsPlaylistListener implements QuickActionMenu.OnActionItemClickListener, Preference.OnPreferenceClickListener, ItemLongClickListener {
    public final Object fragment;

    public SettingsAllSongsPlaylistListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingsMainFragment settingsFragment = (SettingsMainFragment) fragment;
        FragmentActionListener fragmentActionListener = settingsFragment.getMListener();
        if (fragmentActionListener != null) {
            // With no listener attached, the click does nothing here.
            fragmentActionListener.updateCategoryTitle(2, 0, 0);
        }
        // Returning false reports the click as not handled, so the preference's default handling
        // still runs.
        return false;
    }

    @Override
    public void onItemLongClick(View view, int position) {
        AllSongsFragment allSongsFragment = (AllSongsFragment) fragment;
        // Stored before the menu opens so a later action can find the pressed row; the menu is
        // shown only when it exists.
        allSongsFragment.selectedPosition = position;
        QuickActionMenu quickActionMenu = allSongsFragment.quickSelectMenu;
        if (quickActionMenu != null) {
            quickActionMenu.show(view);
        }
    }

    @Override
    public void onActionItemClick(QuickActionMenu menu, int position, int action) {
        PlaylistDetailFragment playlistDetailFragment = (PlaylistDetailFragment) fragment;
        List<Song> songList = playlistDetailFragment.songs;
        // Throws NullPointerException if the fragment has no song list.
        Intrinsics.checkNotNull(songList);
        // position is the menu item's; the song is the one long-pressed (selectedPosition).
        Song selectedSong = songList.get(playlistDetailFragment.selectedPosition);
        CustomTextView dialogTitle = new CustomTextView(playlistDetailFragment.requireContext());
        // The title view is built for every action but used only by the delete dialog.
        dialogTitle.setTextSize(21.0f);
        dialogTitle.setPadding(30, 20, 0, 0);
        // Action 2 queues the song, 4 asks to delete it, 7 shares it, and other codes do nothing;
        // the song is looked up first, so selectedPosition must be a valid index for any action.
        if (action != 2) {
            if (action != 4) {
                if (action == 7) {
                    // The share Uri is the MediaStore external audio Uri with the song id
                    // appended.
                    Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selectedSong.id);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("audio/*");
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    playlistDetailFragment.startActivity(Intent.createChooser(intent, "Share Sound File"));
                }
            } else {
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(playlistDetailFragment.requireContext());
                CustomTextView deleteMessage = new CustomTextView(playlistDetailFragment.requireContext());
                deleteMessage.setText(R.string.delete_song_msg);
                deleteMessage.setTextSize(18.0f);
                dialogTitle.setText(R.string.delete_song);
                deleteDialog.setView(deleteMessage);
                deleteDialog.setCustomTitle(dialogTitle);
                // The delete runs only on confirm, in SongDeleteListener, which removes by
                // selectedPosition rather than by position.
                deleteDialog.setPositiveButton("Delete", new SongDeleteListener(selectedSong, playlistDetailFragment));
                deleteDialog.setNegativeButton("Cancel", PlaylistDetailDismissListener.INSTANCE);
                AlertDialog deleteDialogInstance = deleteDialog.create();
                // The dialog is created first, then passed with the grad5 drawable to the shared
                // helper.
                AudioDelayPreferenceListener.showWithBackground(deleteDialogInstance, R.drawable.grad5);
            }
        } else {
            // The single song is wrapped as a Loaded state and sent as a playback command, then a
            // toast confirms it.
            playlistDetailFragment.getViewModel().sendPlaybackCommand(new LoadState.Loaded(CollectionsKt.listOf(selectedSong)));
            Toast.makeText(playlistDetailFragment.requireContext(), "Added to Now Playing", Toast.LENGTH_SHORT).show();
        }
    }
}
