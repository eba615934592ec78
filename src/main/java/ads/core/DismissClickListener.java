/*
 * Tells the debug dialog helper that its dialog closed when a button using this listener is
 * tapped, whichever button it is.
 */
package ads.core;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final DebugDialogHelper owner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.onDialogClosed();
    }

    public DismissClickListener(DebugDialogHelper dialogHelper) {
        this.owner = dialogHelper;
    }
}
