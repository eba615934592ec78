package app.allsongs;

import android.view.View;

import com.callaza.horizon.ui.allsongs.AllSongsFragment;

import kotlin.collections.CollectionsKt;

import ui.adapters.AllSongsAdapter;

import java.util.List;

/**
 * Plays every listed song in random order from index 0 of a shuffled copy; the adapter's own list
 * and order are left untouched.
 */
public final class ShuffleClickListener implements View.OnClickListener {
    public final AllSongsFragment fragment;

    public ShuffleClickListener(AllSongsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        List shuffledSongs;
        AllSongsAdapter adapter = this.fragment.songAdapter;
        List songs = adapter != null ? adapter.songs : null;
        if (songs != null) {
            shuffledSongs = CollectionsKt.shuffled(songs);
        } else {
            shuffledSongs = null;
        }
        // With no adapter or song list, null is passed on to playSongs as it is.
        this.fragment.getViewModel().playSongs(shuffledSongs, 0);
    }
}
