package app.media;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import ui.adapters.SongAdapter;
import app.model.Playlist;
import app.model.Song;

import com.callaza.horizon.NowPlayingFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Positive-button handler of the "save playlist as" dialog: saves every song in the now playing
 * list as a new playlist under the typed name.
 */
public final class NowPlayingSaveListener implements DialogInterface.OnClickListener {
    public final EditText nameInput;
    public final NowPlayingFragment fragment;
    
    public NowPlayingSaveListener(EditText editText, NowPlayingFragment nowPlayingFragment) {
        this.nameInput = editText;
        this.fragment = nowPlayingFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        EditText editText = this.nameInput;
        NowPlayingFragment nowPlayingFragment = this.fragment;
        NowPlayingFragment.Companion companion = NowPlayingFragment.Companion;
        Intrinsics.checkNotNullParameter(editText, "$input");
        Intrinsics.checkNotNullParameter(nowPlayingFragment, "this$0");
        // This intent is built and thrown away; nothing reads the extra.
        new Intent().putExtra("refresh", true);
        String string = editText.getText().toString();
        // A name must start with an ASCII letter and contain no dot, e.g. "Road trip" passes,
        // "9am" and "a.b" fail; an empty name fails too.
        Pattern pattern = Pattern.compile("[A-Za-z][^.]*");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
        Intrinsics.checkNotNullParameter(string, "input");
        if (!pattern.matcher(string).matches()) {
            Toast toast = Toast.makeText(nowPlayingFragment.requireContext(), (CharSequence)"Invalid Name", Toast.LENGTH_SHORT);
            
            toast.show();
        } else {
            SongAdapter songAdapter = nowPlayingFragment.adapter;
            Intrinsics.checkNotNull((Object)songAdapter);
            Iterable iterable = songAdapter.songs;
            // Capacity is the song count when known, else 10; order of ids follows the adapter's
            // order.
            ArrayList<Long> collection = new ArrayList<Long>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            Iterator<Song> iterator = iterable.iterator();
            while (iterator.hasNext()) {
                collection.add(((Song)iterator.next()).id);
            }
            Playlist playlist = new Playlist(string, collection);
            nowPlayingFragment.getViewModel().createPlaylist(playlist);
        }
    }
}
