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

/**
 * Save-button handler on the playlist detail screen: creates a new playlist from the typed name
 * and the adapter's current song list.
 */
public final class PlaylistRenameListener implements DialogInterface.OnClickListener {
    public final EditText nameInput;
    public final PlaylistDetailFragment fragment;
    public PlaylistRenameListener(EditText editText, PlaylistDetailFragment playlistDetailFragment) {
        this.nameInput = editText;
        this.fragment = playlistDetailFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        EditText editText = this.nameInput;
        PlaylistDetailFragment playlistDetailFragment = this.fragment;
        PlaylistDetailFragment.Companion companion = PlaylistDetailFragment.Companion;
        Intrinsics.checkNotNullParameter(editText, "$input");
        Intrinsics.checkNotNullParameter(playlistDetailFragment, "this$0");
        String string = editText.getText().toString();
        // Same name rule as the now playing save: leading ASCII letter, no dots, not empty;
        // otherwise a short "Invalid Name" toast and nothing is saved.
        Pattern pattern = Pattern.compile("[A-Za-z][^.]*");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
        Intrinsics.checkNotNullParameter((Object)string, "input");
        if (!pattern.matcher((CharSequence)string).matches()) {
            Toast.makeText(playlistDetailFragment.requireContext(), (CharSequence)"Invalid Name", 0).show();
        } else {
            SongListAdapter songListAdapter = playlistDetailFragment.getMAdapter();
            Intrinsics.checkNotNull((Object)songListAdapter);
            Iterable songList = songListAdapter.songList;
            Intrinsics.checkNotNullExpressionValue(songList, "mAdapter!!.songList");
            ArrayList<Long> collection = new ArrayList<Long>(CollectionsKt.collectionSizeOrDefault(songList, 10));
            Iterator<Song> iterator = songList.iterator();
            while (iterator.hasNext()) {
                collection.add(iterator.next().id);
            }
            // A new playlist is created; the existing one is not renamed or changed here.
            Playlist playlist = new Playlist(string, collection);
            playlistDetailFragment.getViewModel().createPlaylist(playlist);
        }
    }
}
