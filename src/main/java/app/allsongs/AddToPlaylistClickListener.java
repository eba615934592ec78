/*
 * Handles a tap on one row of a playlist-choice dialog. It collects song ids, either from every
 * song in the given selection or from the single song at the fragment's selected position, and
 * appends them to the chosen playlist. It then asks the fragment's view model to save that
 * playlist, shows a confirmation snackbar and closes the dialog. The row index picks from
 * playlistNames and from playlists alike, so both must hold the same playlists in the same order.
 */
package app.allsongs;

import android.content.DialogInterface;

import com.callaza.horizon.ui.allsongs.AllSongsFragment;
import com.google.android.material.snackbar.Snackbar;

import app.model.Playlist;
import app.model.Song;

import ui.adapters.AllSongsAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class AddToPlaylistClickListener implements DialogInterface.OnClickListener {
    /**
     * Parallel to playlists: entry i is the label shown for playlist i, and only that label
     * appears in the snackbar.
     */
    public final String[] playlistNames;
    public final List selectedSongs;
    public final AllSongsFragment fragment;
    public final List playlists;

    public AddToPlaylistClickListener(String[] playlistNames, List selectedSongs, AllSongsFragment fragment, List playlists) {
        this.playlistNames = playlistNames;
        this.selectedSongs = selectedSongs;
        this.fragment = fragment;
        this.playlists = playlists;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String playlistName = this.playlistNames[which];
        ArrayList songIds = new ArrayList();
        // No selection means the single song at selectedPosition is used; a missing list adds -1 as its
        // id.
        if (this.selectedSongs == null) {
            AllSongsAdapter adapter = this.fragment.songAdapter;
            List list = adapter != null ? adapter.songs : null;
            Song song = null;
            if (list != null) {
                song = (Song) list.get(this.fragment.selectedPosition);
            }
            songIds.add(Long.valueOf(song != null ? song.id : -1L));
        } else {
            Iterable<Song> songs = this.selectedSongs;
            // Presized to the selection's size when it is a collection; Kotlin's helper falls back
            // to 10 otherwise.
            ArrayList ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(songs, 10));
            for (Song it : songs) {
                ids.add(Long.valueOf(it.id));
            }
            songIds.addAll(ids);
        }
        Playlist selectedPlayList = (Playlist) this.playlists.get(which);
        // The playlist object is changed in place, and that same instance is what updatePlaylist
        // receives.
        selectedPlayList.songIds.addAll(songIds);
        this.fragment.getViewModel().updatePlaylist(selectedPlayList);
        Snackbar.make(this.fragment.requireActivity().findViewById(android.R.id.content), "Song added to " + playlistName, Snackbar.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
