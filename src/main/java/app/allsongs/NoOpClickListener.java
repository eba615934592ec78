/*
 * Dialog-button handler that does nothing, so the button only closes the dialog in its default
 * way.
 */
package app.allsongs;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
