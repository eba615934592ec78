package app.allsongs;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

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
    public final androidx.appcompat.app.AlertDialog dialog;

    public TagUpdateRunnable(AllSongsFragment fragment, String filePath, EditText title, EditText artist, EditText album, LinearLayout editTagHolder, androidx.appcompat.app.AlertDialog dialog) {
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
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        Intrinsics.checkNotNullParameter(this.title, "$title");
        Intrinsics.checkNotNullParameter(this.artist, "$artist");
        Intrinsics.checkNotNullParameter(this.album, "$album");
        Intrinsics.checkNotNullParameter(this.editTagHolder, "$editTagHolder");
        Intrinsics.checkNotNullParameter(this.dialog, "$dialog");
        AllSongsFragment allSongsFragment = this.fragment;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("file://");
        stringBuilder.append(this.filePath);
        allSongsFragment.requireContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(stringBuilder.toString())));
        RecyclerView.Adapter adapter = this.fragment.songAdapter;
        Intrinsics.checkNotNull(adapter);
        // Refreshes only the row at unusedCount; the adapter must exist here.
        adapter.notifyItemChanged(this.fragment.unusedCount);
        // The fields stay disabled while the holder is brought back to full alpha, and the dialog
        // is then dismissed.
        this.title.setEnabled(false);
        this.artist.setEnabled(false);
        this.album.setEnabled(false);
        this.editTagHolder.setAlpha(1.0f);
        this.dialog.dismiss();
    }
}
