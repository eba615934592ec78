/*
 * Shared, stateless dialog button handler that cancels, rather than dismisses, its dialog; the
 * song delete confirmation uses it for Cancel.
 */
package app.media;

import android.content.DialogInterface;

public final class PlaylistDetailDismissListener implements DialogInterface.OnClickListener {
    public static final PlaylistDetailDismissListener INSTANCE = new PlaylistDetailDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
