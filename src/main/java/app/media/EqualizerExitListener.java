/*
 * Handles a dialog button press by first dismissing the dialog and then finishing the equalizer
 * activity given at construction, so the press closes that whole screen.
 */
package app.media;

import android.content.DialogInterface;

import com.callaza.horizon.EqualizerActivity;

public final class EqualizerExitListener implements DialogInterface.OnClickListener {
    public final EqualizerActivity activity;

    public EqualizerExitListener(EqualizerActivity equalizerActivity) {
        this.activity = equalizerActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        activity.finish();
    }
}
