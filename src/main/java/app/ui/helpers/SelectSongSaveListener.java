/*
 * Saves the song picker's choice into the current playlist and then leaves the screen. Songs are
 * kept in adapter order when they are checked or disabled. They are reduced to their ids and
 * written over the playlist's songIds list in place before updatePlaylist is called. goBack runs
 * afterwards whether or not an adapter exists.
 */
package app.ui.helpers;

import android.view.View;

import com.callaza.horizon.ui.SelectSongFragment;

import ui.adapters.SongSelectAdapter;
import app.model.Playlist;
import app.model.Song;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class SelectSongSaveListener implements View.OnClickListener {

    public final SelectSongFragment fragment;

    public SelectSongSaveListener(SelectSongFragment selectSongFragment) {
        this.fragment = selectSongFragment;
    }

    @Override
    public final void onClick(View view) {
        SongSelectAdapter adapter = fragment.adapter;
        if (adapter != null) {
            Iterable songs = adapter.songs;
            ArrayList list = new ArrayList<>();
            int i = 0;
            for (Object o : songs) {
                int next = i + 1;
                // i turns negative only after the index overflows past Integer.MAX_VALUE items,
                // and the Kotlin helper throws then.
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                // checkedStates and disabledStates must be at least as long as songs, or get()
                // throws.
                if (adapter.checkedStates.get(i).booleanValue() || adapter.disabledStates.get(i).booleanValue()) {
                    // Example: checked [true, false, false] and disabled [false, false, true] keep
                    // the first and third songs.
                    list.add(o);
                }
                i = next;
            }
            // collectionSizeOrDefault gives the kept list's size as the initial capacity.
            ArrayList songIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
            for (Song song : (ArrayList<Song>) list) {
                songIds.add(Long.valueOf(song.id));
            }
            Playlist playlist = fragment.getViewModel().getCurrentPlaylist();
            if (playlist != null) {
                List<Long> ids = playlist.songIds;
                if (ids != null) {
                    // Clearing and then adding keeps the same list object, so any holder of
                    // songIds sees the new ids.
                    ids.clear();
                }
            }
            if (playlist != null) {
                List ids = playlist.songIds;
                if (ids != null) {
                    ids.addAll(songIds);
                }
            }
            // Called even when there is no current playlist.
            fragment.getViewModel().updatePlaylist(fragment.getViewModel().getCurrentPlaylist());
        }
        fragment.getViewModel().goBack();
    }
}
