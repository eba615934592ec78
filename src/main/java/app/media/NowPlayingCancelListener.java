/*
 * Shared, stateless dialog button handler that cancels its dialog; the now playing save-playlist
 * prompt uses it for its Cancel button.
 */
package app.media;

import android.content.DialogInterface;

public final class NowPlayingCancelListener implements DialogInterface.OnClickListener {
    public static final NowPlayingCancelListener INSTANCE = new NowPlayingCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
