/*
 * Routes three kinds of list callbacks to three different fragments, each callback casting the
 * held fragment to the type it expects. Item taps assume a playlist detail screen and make the
 * tapped song current. Long presses use kind to choose between the artists screen and the playlist
 * list, and open that fragment's quick action menu. Quick action picks assume a genre detail
 * screen and queue, add to a playlist or share the chosen song. An instance must therefore be
 * registered only for the callback that matches the fragment it was built with, or the cast throws
 * ClassCastException.
 */
package app.media;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import listeners.ItemClickListener;
import listeners.ItemLongClickListener;
import app.model.LoadState;
import app.model.Song;
import app.media2.MusicUtils;
import app.ui.menu.QuickActionMenu;
import kotlin.collections.CollectionsKt;

import com.callaza.horizon.PlaylistDetailFragment;
import com.callaza.horizon.ui.GenreDetailFragment;
import com.callaza.horizon.ui.artist.ArtistsFragment;
import com.callaza.horizon.ui.playlist.PlayListFragment;

import kotlin.jvm.internal.Intrinsics;

public final class MultiTypeItemListener implements ItemClickListener, QuickActionMenu.OnActionItemClickListener, ItemLongClickListener {
    /**
     * Read only by onItemLongClick: 2 selects the artists branch and any other value selects the
     * playlist list branch.
     */
    public final int kind;
    public final Object fragment;

    public MultiTypeItemListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        PlaylistDetailFragment playlistDetailFragment = (PlaylistDetailFragment) this.fragment;
        // The fragment's full song list and the tapped index are handed over together, and reload
        // runs only after the new current songs are set.
        playlistDetailFragment.getViewModel().setCurrentSongs(playlistDetailFragment.songs, position);
        playlistDetailFragment.getViewModel().reload();
    }

    @Override
    public void onItemLongClick(View view, int position) {
        switch (this.kind) {
            default: {
                PlayListFragment playListFragment = (PlayListFragment) this.fragment;
                // A long press on the row at position 1 is ignored, so no menu opens for it.
                if (position == 1) {
                    return;
                }
                // The pressed row is stored on the fragment before the menu opens, so the later
                // menu action can tell which row it applies to.
                playListFragment.selectedPosition = position;
                QuickActionMenu quickActionMenu = playListFragment.getActionMenu();
                Intrinsics.checkNotNull(quickActionMenu);
                quickActionMenu.show(view);
                break;
            }
            // Last case of the switch, so control leaves the switch without a break after the menu
            // is shown.
            case 2: {
                ArtistsFragment artistsFragment = (ArtistsFragment) this.fragment;
                artistsFragment.selectedPosition = position;
                QuickActionMenu quickActionMenu = artistsFragment.quickActions;
                Intrinsics.checkNotNull(quickActionMenu);
                quickActionMenu.show(view);
            }
        }
    }

    @Override
    public void onActionItemClick(QuickActionMenu menu, int position, int action) {
        GenreDetailFragment genreDetailFragment = (GenreDetailFragment) this.fragment;
        // With an empty song list, no action runs, whichever item was picked.
        if (genreDetailFragment.songs.size() != 0) {
            // The song comes from the fragment's selectedPosition, not from the position argument,
            // which indexes the menu item.
            Song song = genreDetailFragment.songs.get(genreDetailFragment.selectedPosition);
            // Action 2 queues the song, 3 opens the add-to-playlist dialog, 7 shares it, and any
            // other code does nothing.
            if (action != 2) {
                if (action != 3) {
                    if (action == 7) {
                        Intrinsics.checkNotNull(song);
                        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("audio/*");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        genreDetailFragment.startActivity(Intent.createChooser(intent, "Share Sound File"));
                    }
                } else {
                    MusicUtils.showPlaylistDialog(genreDetailFragment.requireActivity(), CollectionsKt.listOf(song));
                }
            } else {
                // The single song is wrapped as a Loaded state and sent as a playback command,
                // then a short toast confirms it.
                genreDetailFragment.getViewModel().sendPlaybackCommand(new LoadState.Loaded(CollectionsKt.listOf(song)));
                Toast.makeText(genreDetailFragment.getContext(), "Added to Now Playing", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
