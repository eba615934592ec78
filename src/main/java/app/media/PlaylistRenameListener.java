/*
 * Handles the Save button of the playlist detail screen's name prompt by creating a new playlist
 * under the typed name from the songs that screen's list adapter holds. The name must pass the
 * same pattern check as the now playing save; otherwise only an "Invalid Name" toast appears. Song
 * ids are gathered in adapter order and passed with the name to the view model's createPlaylist,
 * so no existing playlist is changed here.
 */
package app.media;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.adapter.SongListAdapter;
import app.model.Playlist;
import app.model.Song;

import com.callaza.horizon.PlaylistDetailFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PlaylistRenameListener implements DialogInterface.OnClickListener {
    public final EditText nameInput;
    public final PlaylistDetailFragment fragment;

    public PlaylistRenameListener(EditText nameInput, PlaylistDetailFragment playlistDetailFragment) {
        this.nameInput = nameInput;
        this.fragment = playlistDetailFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PlaylistDetailFragment playlistDetailFragment = this.fragment;
        String name = nameInput.getText().toString();
        // Whole-text match: the first character must be an ASCII letter and no period may appear,
        // e.g. "Gym" passes while "Gym.v2" and " Gym" fail.
        Pattern pattern = Pattern.compile("[A-Za-z][^.]*");
        if (!pattern.matcher(name).matches()) {
            Toast.makeText(playlistDetailFragment.requireContext(), "Invalid Name", Toast.LENGTH_SHORT).show();
        } else {
            SongListAdapter songListAdapter = playlistDetailFragment.getMAdapter();
            Intrinsics.checkNotNull(songListAdapter);
            Iterable<Song> songList = songListAdapter.songList;
            // Capacity is the list size when songList is a Collection, otherwise 10.
            ArrayList<Long> songIds = new ArrayList<Long>(CollectionsKt.collectionSizeOrDefault(songList, 10));
            Iterator<Song> iterator = songList.iterator();
            while (iterator.hasNext()) {
                songIds.add(iterator.next().id);
            }
            Playlist playlist = new Playlist(name, songIds);
            // A new Playlist is created with the typed name; the playlist shown on the screen is
            // left as it is.
            playlistDetailFragment.getViewModel().createPlaylist(playlist);
        }
    }
}
