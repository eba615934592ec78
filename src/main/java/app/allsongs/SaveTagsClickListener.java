/*
 * Starts saving edited song tags. It shows the progress bar, disables the three text fields and
 * dims the tag form to half opacity. It then hands the song id, fields, form, song and dialog to a
 * new background thread, which does the update.
 */
package app.allsongs;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.callaza.horizon.ui.allsongs.AllSongsFragment;

import app.model.Song;

public final class SaveTagsClickListener implements View.OnClickListener {
    public final ProgressBar loading;
    public final EditText title;
    public final EditText artist;
    public final EditText album;
    public final LinearLayout editTagHolder;
    public final long songId;
    public final AllSongsFragment fragment;
    public final Song song;
    public final AlertDialog dialog;

    public SaveTagsClickListener(ProgressBar loading, EditText title, EditText artist, EditText album, LinearLayout editTagHolder, long songId, AllSongsFragment fragment, Song song, AlertDialog dialog) {
        this.loading = loading;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.editTagHolder = editTagHolder;
        this.songId = songId;
        this.fragment = fragment;
        this.song = song;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The form is locked before the thread starts, which blocks further edits while it runs;
        // each click starts another thread.
        this.loading.setVisibility(View.VISIBLE);
        this.title.setEnabled(false);
        this.artist.setEnabled(false);
        this.album.setEnabled(false);
        this.editTagHolder.setAlpha(0.5f);
        new SongTagUpdateThread(this.songId, this.fragment, this.album, this.artist, this.title, this.song, this.editTagHolder, this.dialog).start();
    }
}
