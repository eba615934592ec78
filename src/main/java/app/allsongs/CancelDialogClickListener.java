/*
 * Stateless dialog-button handler, used through its single INSTANCE, that cancels the dialog, so
 * its cancel listener fires before it closes.
 */
package app.allsongs;

import android.content.DialogInterface;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    public static final CancelDialogClickListener INSTANCE = new CancelDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
