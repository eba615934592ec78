package app.allsongs;

import android.content.DialogInterface;

import com.callaza.horizon.ui.allsongs.AllSongsFragment;
import com.google.android.material.snackbar.Snackbar;

import app.model.Playlist;
import app.model.Song;

import ui.adapters.SongListAdapter2;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AddToPlaylistClickListener implements DialogInterface.OnClickListener {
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
        String[] strArr = this.playlistNames;
        List listOfTrackIds = this.selectedSongs;
        AllSongsFragment allSongsFragment = this.fragment;
        List playlists = this.playlists;
        Intrinsics.checkNotNullParameter(strArr, "$array");
        Intrinsics.checkNotNullParameter(allSongsFragment, "this$0");
        String playlistName = strArr[which];
        ArrayList longList = new ArrayList();
        // No selection means the single song at unusedCount is used; a missing list adds -1 as its
        // id.
        if (listOfTrackIds == null) {
            SongListAdapter2 songListAdapter2 = allSongsFragment.songAdapter;
            List list = songListAdapter2 != null ? songListAdapter2.songs : null;
            Song song = null;
            if (list != null) {
                song = (Song) list.get(allSongsFragment.unusedCount);
            }
            longList.add(Long.valueOf(song != null ? song.id : -1L));
        } else {
            Iterable<Song> songs = listOfTrackIds;
            // Collects the ids of every selected song, in list order.
            ArrayList ids = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(songs, 10));
            for (Song it : songs) {
                ids.add(Long.valueOf(it.id));
            }
            longList.addAll(ids);
        }
        Playlist selectedPlayList = (Playlist) playlists.get(which);
        // Ids are appended without a duplicate check, so a song already in the playlist is added
        // again.
        selectedPlayList.songIds.addAll(longList);
        // The updated playlist is saved through the view model before the snackbar is shown.
        allSongsFragment.getViewModel().updatePlaylist(selectedPlayList);
        Snackbar.make(allSongsFragment.requireActivity().findViewById(android.R.id.content), "Song added to " + playlistName, -1).show();
        dialog.dismiss();
    }
}
