/*
 * Opens a prompt for a playlist name when the attached view on the playlist detail screen is
 * tapped. A custom title view and an EditText are built from the fragment's context, and the same
 * EditText is handed to PlaylistRenameListener, which reads the name when Save is pressed. Cancel
 * uses the shared PlaylistDetailCancelListener. The built dialog is passed with the grad5 drawable
 * to a shared helper.
 */
package app.media;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.platform.helpers.AudioDelayPreferenceListener;

import com.callaza.horizon.PlaylistDetailFragment;
import com.callaza.horizon.views.CustomTextView;
import com.callaza.impulse.free.R;

public final class SavePlaylistDialogListener implements View.OnClickListener {
    public final PlaylistDetailFragment fragment;

    public SavePlaylistDialogListener(PlaylistDetailFragment playlistDetailFragment) {
        this.fragment = playlistDetailFragment;
    }

    @Override
    public final void onClick(View view) {
        PlaylistDetailFragment playlistDetailFragment = this.fragment;
        CustomTextView customTextView = new CustomTextView(
            playlistDetailFragment.requireContext()
        );
        customTextView.setTextSize(21.0f);
        customTextView.setPadding(30, 20, 0, 0);
        customTextView.setText(R.string.save_playlist_as);
        // This EditText is read later by the Save listener, so the dialog and the listener must
        // hold the same instance.
        EditText editText = new EditText(
            playlistDetailFragment.requireContext()
        );
        AlertDialog.Builder playlistNamePopup = new AlertDialog.Builder(
            playlistDetailFragment.requireContext()
        );
        playlistNamePopup.setView(editText);
        playlistNamePopup.setCustomTitle(customTextView);
        // Save validates the name and creates a playlist from the screen's current songs; see
        // PlaylistRenameListener.
        playlistNamePopup.setPositiveButton(
            "Save",
            new PlaylistRenameListener(editText, playlistDetailFragment)
        );
        playlistNamePopup.setNegativeButton(
            "Cancel",
            PlaylistDetailCancelListener.INSTANCE
        );
        AlertDialog playlistNamePopupDialog = playlistNamePopup.create();
        // The dialog is created first, then handed to the helper together with its background
        // drawable.
        AudioDelayPreferenceListener.showWithBackground(
            playlistNamePopupDialog,
            R.drawable.grad5
        );
    }
}
