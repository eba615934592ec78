/*
 * Shared stateless dialog-button handler that cancels rather than dismisses the dialog, so any
 * cancel listener on it also runs.
 */
package app.allsongs;

import android.content.DialogInterface;

public final class CancelButtonClickListener implements DialogInterface.OnClickListener {
    public static final CancelButtonClickListener INSTANCE = new CancelButtonClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
