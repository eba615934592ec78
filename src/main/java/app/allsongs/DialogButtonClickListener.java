/*
 * Dialog-button handler whose action is set by kind, with two shared instances for the usual close
 * actions.
 */
package app.allsongs;

import android.content.DialogInterface;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public static final DialogButtonClickListener DISMISS = new DialogButtonClickListener(0);
    public static final DialogButtonClickListener CANCEL = new DialogButtonClickListener(1);

    public DialogButtonClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only kind 0 dismisses; CANCEL's 1, and any other value given to the constructor, falls
        // to cancel, which also runs the dialog's cancel listener.
        switch (this.kind) {
            case 0:
                dialog.dismiss();
                break;
            default:
                dialog.cancel();
                break;
        }

    }
}
