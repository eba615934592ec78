package app.allsongs;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.callaza.horizon.ui.allsongs.AllSongsFragment;
import com.callaza.impulse.free.R;
import com.google.android.material.snackbar.Snackbar;

import ui.adapters.AllSongsAdapter;

import java.util.Collections;

/**
 * Confirms deletion of one song. When the fragment reports storage permission, it deletes the
 * media-store entry for songId through the content resolver, removes the list row, and tells the
 * view model to drop the id. Without permission the click does nothing. An exception from any of
 * the three steps stops the rest and shows a could-not-delete snackbar.
 */
public final class DeleteSongClickListener implements DialogInterface.OnClickListener {
    public final AllSongsFragment fragment;
    public final long songId;

    public DeleteSongClickListener(AllSongsFragment fragment, long songId) {
        this.fragment = fragment;
        this.songId = songId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.fragment.hasStoragePermission()) {
            // Builds the item URI by appending the id, e.g. id 42 adds /42 to the external audio
            // collection URI.
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this.songId);
            try {
                this.fragment.requireContext().getContentResolver().delete(uri, null, null);
                AllSongsAdapter adapter = this.fragment.songAdapter;
                if (adapter != null) {
                    // Removes the row at selectedPosition, not a row found by songId.
                    adapter.removeSong(this.fragment.selectedPosition);
                }
                this.fragment.getViewModel().removeSongs(Collections.singletonList(this.songId));
            } catch (Exception e) {
                Snackbar.make(this.fragment.requireView(), R.string.could_not_delete, Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
