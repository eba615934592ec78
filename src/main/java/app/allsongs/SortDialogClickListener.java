package app.allsongs;

import android.content.DialogInterface;

import com.callaza.horizon.ui.allsongs.AllSongsFragment;

import ui.adapters.SongListAdapter2;

import app.model.Song;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SortDialogClickListener implements DialogInterface.OnClickListener {
    public final AllSongsFragment fragment;

    public SortDialogClickListener(AllSongsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With zero or one song there is nothing to reorder, so sorting and pendingIndex are
        // skipped.
        int size;
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        SongListAdapter2 adapter2 = this.fragment.songAdapter;
        List<Song> songs;
        if (adapter2 != null && (songs = adapter2.songs) != null) {
            size = songs.size();
        } else {
            size = 0;
        }
        if (size > 1) {
            // which is the chosen row of the sort_type array; rows 0 to 3 map to the four
            // comparators, and any other row sorts nothing but is still stored. The unfiltered
            // list is sorted too, so closing the search keeps the chosen order.
            switch (which) {
                case 0: {
                    SongListAdapter2 adapter = this.fragment.songAdapter;
                    if (adapter != null) {
                        List<Song> list = adapter.songs;
                        if (list != null) {
                            kotlin.collections.CollectionsKt.sortWith(list, TitleComparator.INSTANCE);
                            kotlin.collections.CollectionsKt.sortWith(adapter.getAllSongs(), TitleComparator.INSTANCE);
                        }
                    }
                    break;
                }
                case 1: {
                    SongListAdapter2 adapter3 = this.fragment.songAdapter;
                    if (adapter3 != null) {
                        List<Song> list = adapter3.songs;
                        if (list != null) {
                            kotlin.collections.CollectionsKt.sortWith(list, ArtistComparator.INSTANCE);
                            kotlin.collections.CollectionsKt.sortWith(adapter3.getAllSongs(), ArtistComparator.INSTANCE);
                        }
                    }
                    break;
                }
                case 2: {
                    SongListAdapter2 adapter4 = this.fragment.songAdapter;
                    if (adapter4 != null) {
                        List<Song> list = adapter4.songs;
                        if (list != null) {
                            kotlin.collections.CollectionsKt.sortWith(list, AlbumComparator.INSTANCE);
                            kotlin.collections.CollectionsKt.sortWith(adapter4.getAllSongs(), AlbumComparator.INSTANCE);
                        }
                    }
                    break;
                }
                case 3: {
                    SongListAdapter2 adapter5 = this.fragment.songAdapter;
                    if (adapter5 != null) {
                        List<Song> list = adapter5.songs;
                        if (list != null) {
                            kotlin.collections.CollectionsKt.sortWith(list, DurationComparator.INSTANCE);
                            kotlin.collections.CollectionsKt.sortWith(adapter5.getAllSongs(), DurationComparator.INSTANCE);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Stored so the dialog opens with this row checked next time.
            this.fragment.pendingIndex = which;
        }
        SongListAdapter2 adapter6 = this.fragment.songAdapter;
        if (adapter6 != null) {
            // Runs even when nothing was sorted, so the list is always refreshed after a choice.
            adapter6.notifyDataSetChanged();
        }
    }
}
