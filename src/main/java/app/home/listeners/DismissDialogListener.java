package app.home.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Listener that dismisses a dialog when clicked.
 */
public final class DismissDialogListener implements View.OnClickListener {
    /**
     * Dialog this listener closes; it is held for the listener's lifetime.
     */
    public final AlertDialog dialog;

    public DismissDialogListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Dismiss the dialog when clicked
        dialog.dismiss();
    }
}
