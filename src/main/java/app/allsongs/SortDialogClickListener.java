/*
 * Applies the sort picked in the sort dialog to the song adapter. It first counts the shown songs.
 * Only when there are two or more does it sort both the shown list and the adapter's full list in
 * place with one of four comparators. It then records the pick in the fragment's sortIndex, which
 * SortButtonClickListener uses to check that row next time. The adapter is told its data changed
 * on every click, even when nothing was sorted.
 */
package app.allsongs;

import android.content.DialogInterface;

import com.callaza.horizon.ui.allsongs.AllSongsFragment;

import ui.adapters.AllSongsAdapter;

import app.model.Song;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SortDialogClickListener implements DialogInterface.OnClickListener {
    public final AllSongsFragment fragment;

    public SortDialogClickListener(AllSongsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With zero or one song there is nothing to reorder, so sorting and sortIndex are
        // skipped.
        int size;
        AllSongsAdapter adapter = this.fragment.songAdapter;
        List<Song> songs;
        // A null adapter or null list leaves size at 0.
        if (adapter != null && (songs = adapter.songs) != null) {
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
                    AllSongsAdapter titleAdapter = this.fragment.songAdapter;
                    if (titleAdapter != null) {
                        List<Song> list = titleAdapter.songs;
                        if (list != null) {
                            // E.g. titles "beta", "Alpha" and "alpha" end up as "Alpha", "alpha",
                            // "beta", because String.compareTo puts upper case before lower case.
                            CollectionsKt.sortWith(list, TitleComparator.INSTANCE);
                            CollectionsKt.sortWith(titleAdapter.getAllSongs(), TitleComparator.INSTANCE);
                        }
                    }
                    break;
                }
                case 1: {
                    AllSongsAdapter albumAdapter = this.fragment.songAdapter;
                    if (albumAdapter != null) {
                        List<Song> list = albumAdapter.songs;
                        if (list != null) {
                            CollectionsKt.sortWith(list, AlbumComparator.INSTANCE);
                            CollectionsKt.sortWith(albumAdapter.getAllSongs(), AlbumComparator.INSTANCE);
                        }
                    }
                    break;
                }
                case 2: {
                    AllSongsAdapter artistAdapter = this.fragment.songAdapter;
                    if (artistAdapter != null) {
                        List<Song> list = artistAdapter.songs;
                        if (list != null) {
                            CollectionsKt.sortWith(list, ArtistComparator.INSTANCE);
                            CollectionsKt.sortWith(artistAdapter.getAllSongs(), ArtistComparator.INSTANCE);
                        }
                    }
                    break;
                }
                case 3: {
                    AllSongsAdapter durationAdapter = this.fragment.songAdapter;
                    if (durationAdapter != null) {
                        List<Song> list = durationAdapter.songs;
                        if (list != null) {
                            // E.g. durations 200000, 180000 and 240000 end up as 180000, 200000,
                            // 240000.
                            CollectionsKt.sortWith(list, DurationComparator.INSTANCE);
                            CollectionsKt.sortWith(durationAdapter.getAllSongs(), DurationComparator.INSTANCE);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Stored only after the size check passes, so a pick made with one song or none is not
            // kept and the earlier row stays checked next time.
            this.fragment.sortIndex = which;
        }
        AllSongsAdapter shownAdapter = this.fragment.songAdapter;
        if (shownAdapter != null) {
            // Runs even when size was 1 or less and nothing moved, and it redraws the whole list.
            shownAdapter.notifyDataSetChanged();
        }
    }
}
