/*
 * Handles Ok on the now playing save-playlist prompt: it checks the typed name and, when valid,
 * saves the currently listed songs as a new playlist. The ids are taken in the order the now
 * playing adapter holds its songs, wrapped with the name in a Playlist and passed to the view
 * model's createPlaylist. An invalid name only shows a toast, and the dialog closes either way as
 * a normal button press.
 */
package app.media;

import android.content.DialogInterface;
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

public final class NowPlayingSaveListener implements DialogInterface.OnClickListener {
    public final EditText nameInput;
    public final NowPlayingFragment fragment;

    public NowPlayingSaveListener(EditText nameInput, NowPlayingFragment nowPlayingFragment) {
        this.nameInput = nameInput;
        this.fragment = nowPlayingFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        NowPlayingFragment nowPlayingFragment = this.fragment;
        String name = nameInput.getText().toString();
        // matches() needs the whole text to fit: an ASCII letter first, then anything but a
        // period, e.g. "Road trip" passes while "9 mix", "a.b" and an empty name fail.
        Pattern pattern = Pattern.compile("[A-Za-z][^.]*");
        if (!pattern.matcher(name).matches()) {
            Toast.makeText(nowPlayingFragment.requireContext(), "Invalid Name", Toast.LENGTH_SHORT).show();
        } else {
            SongAdapter songAdapter = nowPlayingFragment.adapter;
            Intrinsics.checkNotNull(songAdapter);
            Iterable<Song> songs = songAdapter.songs;
            // Capacity is the song count when songs is a Collection, otherwise 10.
            ArrayList<Long> songIds = new ArrayList<Long>(CollectionsKt.collectionSizeOrDefault(songs, 10));
            Iterator<Song> iterator = songs.iterator();
            while (iterator.hasNext()) {
                // Each id is boxed to Long, and adapter order is kept, so the playlist lists songs
                // as now playing shows them.
                songIds.add(iterator.next().id);
            }
            Playlist playlist = new Playlist(name, songIds);
            nowPlayingFragment.getViewModel().createPlaylist(playlist);
        }
    }
}
