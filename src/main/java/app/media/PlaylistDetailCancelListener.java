/*
 * Shared, stateless dialog button handler that cancels its dialog; the playlist detail save prompt
 * uses it for Cancel.
 */
package app.media;

import android.content.DialogInterface;

public final class PlaylistDetailCancelListener implements DialogInterface.OnClickListener {
    public static final PlaylistDetailCancelListener INSTANCE = new PlaylistDetailCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
