package app.home.listeners;

import android.widget.TextView;

import com.callaza.horizon.ui.home.NewHomeActivity;

/**
 * Runnable to update the song duration text view on the UI thread.
 */
public final class SongDurationUpdater implements Runnable {
    public final NewHomeActivity activity;
    public final String duration;

    public SongDurationUpdater(NewHomeActivity activity, String duration) {
        this.activity = activity;
        this.duration = duration;
    }

    @Override
    public final void run() {
        // Update the song duration text view with the new duration
        TextView textView = this.activity.songDuration;
        if (textView != null) {
            textView.setText(this.duration);
        } else {
            // A null songDuration means the view was never bound; this reports it and throws.
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mSongDuration");
            throw null;
        }
    }
}
