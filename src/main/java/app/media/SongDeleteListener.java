/*
 * Deletes a confirmed song from the device and from the playlist detail screen. It first deletes
 * the song's MediaStore row through the content resolver, then removes the entry at the fragment's
 * selectedPosition from the fragment's song list. It next tells the adapter that row is gone and
 * asks the view model to remove the song id. Any exception in these steps stops the rest and shows
 * a short "could not delete" snackbar, and steps already done are not undone.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Song;

import com.callaza.horizon.PlaylistDetailFragment;
import com.callaza.impulse.free.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.Collections;

import kotlin.jvm.internal.Intrinsics;

public final class SongDeleteListener implements DialogInterface.OnClickListener {
    public final Song song;
    public final PlaylistDetailFragment fragment;

    public SongDeleteListener(Song song, PlaylistDetailFragment playlistDetailFragment) {
        this.song = song;
        this.fragment = playlistDetailFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PlaylistDetailFragment playlistDetailFragment = this.fragment;
        // The Uri is the MediaStore external audio Uri with the song id appended.
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id);
        try {
            ContentResolver contentResolver;
            Context context = playlistDetailFragment.getContext();
            // When the fragment has no context the resolver delete is skipped, but the song is
            // still removed from the list and the view model.
            if (context != null && (contentResolver = context.getContentResolver()) != null) {
                contentResolver.delete(uri, null, null);
            }
            // Removal goes by selectedPosition, not by song identity, so that index must still
            // point at this song.
            playlistDetailFragment.songs.remove(playlistDetailFragment.selectedPosition);
            RecyclerView.Adapter recyclerAdapter = playlistDetailFragment.getMAdapter();
            Intrinsics.checkNotNull(recyclerAdapter);
            // The adapter is told after the list changes, using the same index.
            recyclerAdapter.notifyItemRemoved(playlistDetailFragment.selectedPosition);
            playlistDetailFragment.getViewModel().removeSongs(Collections.singletonList(song.id));
        } catch (Exception exception) {
            Snackbar.make(
                playlistDetailFragment.requireView(), R.string.could_not_delete, Snackbar.LENGTH_SHORT
            ).show();
        }
    }
}
