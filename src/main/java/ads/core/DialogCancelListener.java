/*
 * Tells the debug dialog helper that its dialog closed when the user cancels it, for example with
 * the back button.
 */
package ads.core;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final DebugDialogHelper owner;

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.onDialogClosed();
    }

    public DialogCancelListener(DebugDialogHelper dialogHelper) {
        this.owner = dialogHelper;
    }
}
