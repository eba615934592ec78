package app.allsongs;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.callaza.horizon.ui.allsongs.AllSongsFragment;
import com.callaza.impulse.free.R;
import com.google.android.material.snackbar.Snackbar;

import ui.adapters.SongListAdapter2;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteSongClickListener implements DialogInterface.OnClickListener {
    public final AllSongsFragment fragment;
    public final long songId;

    public DeleteSongClickListener(AllSongsFragment fragment, long songId) {
        this.fragment = fragment;
        this.songId = songId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        // Without storage permission the tap does nothing and shows no message.
        if (this.fragment.hasStoragePermission()) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this.songId);
            Intrinsics.checkNotNullExpressionValue(uri, "withAppendedId(\n        \u2026                        )");
            try {
                // The row is removed only after delete returns; any exception keeps the list
                // unchanged and shows a short snackbar.
                this.fragment.requireContext().getContentResolver().delete(uri, null, null);
                SongListAdapter2 songListAdapter2 = this.fragment.songAdapter;
                if (songListAdapter2 != null) {
                    // Removes the row at unusedCount, not a row found by songId.
                    songListAdapter2.removeSong(this.fragment.unusedCount);
                }
                this.fragment.getViewModel().removeSongs(java.util.Collections.singletonList(this.songId));
            } catch (Exception e) {
                Snackbar.make(this.fragment.requireView(), R.string.could_not_delete, -1).show();
            }
        }
    }
}
