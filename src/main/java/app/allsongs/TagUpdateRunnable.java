/*
 * Finishes a tag edit. It broadcasts a media-scanner request for the edited file, refreshes the
 * edited row in the song adapter, and closes the edit dialog. It touches views, so it must run on
 * the main thread.
 */
package app.allsongs;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.callaza.horizon.ui.allsongs.AllSongsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class TagUpdateRunnable implements Runnable {
    public final AllSongsFragment fragment;
    public final String filePath;
    public final EditText title;
    public final EditText artist;
    public final EditText album;
    public final LinearLayout editTagHolder;
    public final AlertDialog dialog;

    public TagUpdateRunnable(AllSongsFragment fragment, String filePath, EditText title, EditText artist, EditText album, LinearLayout editTagHolder, AlertDialog dialog) {
        this.fragment = fragment;
        this.filePath = filePath;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.editTagHolder = editTagHolder;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("file://");
        stringBuilder.append(this.filePath);
        this.fragment.requireContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(stringBuilder.toString())));
        RecyclerView.Adapter adapter = this.fragment.songAdapter;
        Intrinsics.checkNotNull(adapter);
        // Refreshes only the row at selectedPosition; the adapter must exist here.
        adapter.notifyItemChanged(this.fragment.selectedPosition);
        // The fields stay disabled and only the form's opacity returns to full, just before the
        // dialog closes.
        this.title.setEnabled(false);
        this.artist.setEnabled(false);
        this.album.setEnabled(false);
        this.editTagHolder.setAlpha(1.0f);
        this.dialog.dismiss();
    }
}
