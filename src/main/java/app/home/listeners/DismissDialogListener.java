package app.home.listeners;

import android.view.View;

/**
 * Listener that dismisses a dialog when clicked.
 */
public final class DismissDialogListener implements View.OnClickListener {
    /**
     * Dialog this listener closes; it is held for the listener's lifetime.
     */
    public final androidx.appcompat.app.AlertDialog dialog;

    public DismissDialogListener(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Dismiss the dialog when clicked
        dialog.dismiss();
    }
}
