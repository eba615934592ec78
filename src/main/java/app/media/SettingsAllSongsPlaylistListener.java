package app.media;

import android.content.ContentUris;
import android.content.Context;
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

/**
 * One class serves three screens, and each callback casts the stored fragment to a different type:
 * settings for preference clicks, all songs for long clicks, playlist detail for quick actions.
 * Calling a callback with the wrong fragment throws ClassCastException.
 */
public final class SettingsAllSongsPlaylistListener implements QuickActionMenu.OnActionItemClickListener, Preference.OnPreferenceClickListener, ItemLongClickListener {
    public final Object fragment;

    public SettingsAllSongsPlaylistListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingsMainFragment preferenceMainFragment = (SettingsMainFragment) fragment;
        int defaultValue = SettingsMainFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(preferenceMainFragment, "this$0");
        FragmentActionListener fragmentActionListener = preferenceMainFragment.getMListener();
        if (fragmentActionListener != null) {
            fragmentActionListener.updateCategoryTitle(2, 0, 0);
        }
        // Returning false leaves the preference to run its default click handling.
        return false;
    }

    @Override
    public void onItemLongClick(View view, int position) {
        AllSongsFragment fragment1 = (AllSongsFragment) fragment;
        int defaultIndex = AllSongsFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(fragment1, "this$0");
        // The long-pressed position is stored before the menu opens so the chosen action can find
        // its song.
        fragment1.unusedCount = position;
        QuickActionMenu quickActionMenu = fragment1.quickSelectMenu;
        if (quickActionMenu != null) {
            quickActionMenu.show(view);
        }
    }

    @Override
    public void onActionItemClick(QuickActionMenu menu, int i, int action) {
        PlaylistDetailFragment fragment1 = (PlaylistDetailFragment) fragment;
        PlaylistDetailFragment.Companion companion = PlaylistDetailFragment.Companion;
        Intrinsics.checkNotNullParameter(fragment1, "this$0");
        List<Song> songList = fragment1.songs;
        Intrinsics.checkNotNull((Object) songList);
        // i is the menu item's position; the song is the one long-pressed (selectedPosition).
        Song selectedSong = songList.get(fragment1.selectedPosition);
        CustomTextView dialogTitle = new CustomTextView(fragment1.requireContext());
        dialogTitle.setTextSize(21.0f);
        dialogTitle.setPadding(30, 20, 0, 0);
        if (action != 2) {
            if (action != 4) {
                if (action == 7) {
                    Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selectedSong.id);
                    Intrinsics.checkNotNullExpressionValue(contentUri, "withAppendedId(\n        \u2026song.id\n                )");
                    // Shares the file through the system chooser as audio, using the media store
                    // URI as the stream.
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("audio/*");
                    intent.putExtra("android.intent.extra.STREAM", contentUri);
                    fragment1.startActivity(Intent.createChooser(intent, "Share Sound File"));
                }
            } else {
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(fragment1.requireContext());
                CustomTextView deleteMessage = new CustomTextView(fragment1.requireContext());
                deleteMessage.setText(R.string.delete_song_msg);
                deleteMessage.setTextSize(18.0f);
                dialogTitle.setText(R.string.delete_song);
                deleteDialog.setView(deleteMessage);
                deleteDialog.setCustomTitle(dialogTitle);
                // The delete runs only on confirm, in SongDeleteListener, which removes by
                // selectedPosition rather than by i.
                deleteDialog.setPositiveButton((CharSequence) "Delete", new SongDeleteListener(selectedSong, fragment1));
                deleteDialog.setNegativeButton((CharSequence) "Cancel", PlaylistDetailDismissListener.INSTANCE);
                AlertDialog deleteDialogInstance = deleteDialog.create();
                AudioDelayPreferenceListener.setDialogWindowBackground(deleteDialogInstance, R.drawable.grad5);
            }
        } else {
            fragment1.getViewModel().sendPlaybackCommand(new LoadState.Loaded(CollectionsKt.listOf(selectedSong)));
            Context addToNowPlayingContext = fragment1.requireContext();
            String addToNowPlayingMessage = "Added to Now Playing";
            Toast addToNowPlayingToast = Toast.makeText(addToNowPlayingContext, addToNowPlayingMessage, 0);
            addToNowPlayingToast.show();
        }
    }

}
