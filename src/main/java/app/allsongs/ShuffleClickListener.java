package app.allsongs;

import android.view.View;

import com.callaza.horizon.ui.allsongs.AllSongsFragment;

import kotlin.collections.CollectionsKt;

import ui.adapters.AllSongsAdapter;

import java.util.List;

public final class ShuffleClickListener implements View.OnClickListener {
    public final AllSongsFragment fragment;

    public ShuffleClickListener(AllSongsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        List ids;
        AllSongsAdapter adapter = this.fragment.songAdapter;
        List songs = adapter != null ? adapter.songs : null;
        if (songs != null) {
            ids = CollectionsKt.shuffled(songs);
        } else {
            ids = null;
        }
        this.fragment.getViewModel().playSongs(ids, 0);
    }
}
