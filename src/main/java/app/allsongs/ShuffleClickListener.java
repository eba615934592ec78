package app.allsongs;

import android.view.View;

import com.callaza.horizon.ui.allsongs.AllSongsFragment;

import kotlin.collections.CollectionsKt;

import ui.adapters.SongListAdapter2;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ShuffleClickListener implements View.OnClickListener {
    public final AllSongsFragment fragment;

    public ShuffleClickListener(AllSongsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        List ids;
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        SongListAdapter2 adapter = this.fragment.songAdapter;
        List songslist = adapter != null ? adapter.songs : null;
        if (songslist != null) {
            ids = CollectionsKt.shuffled(songslist);
        } else {
            ids = null;
        }
        this.fragment.getViewModel().playSongs(ids, 0);
    }
}
