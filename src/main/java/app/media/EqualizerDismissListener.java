/*
 * Supplies one shared, stateless dialog button handler that closes whatever dialog it is attached
 * to by dismissing it, with no other effect.
 */
package app.media;

import android.content.DialogInterface;

public final class EqualizerDismissListener implements DialogInterface.OnClickListener {
    public static final EqualizerDismissListener INSTANCE = new EqualizerDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
