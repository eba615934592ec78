/*
 * Applies the gesture picked in a debug dialog when its button is tapped, then tells the helper
 * the dialog closed. The choice is read from a shared AtomicInteger and compared with the three
 * values given at construction.
 */
package ads.core;

import android.content.DialogInterface;

import app.platform.helpers.DebugGesture;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public final class GestureChoiceListener implements DialogInterface.OnClickListener {
    public final DebugDialogHelper owner;
    public final AtomicInteger choice;
    public final int initialValue;
    public final int shakeValue;
    public final int flickValue;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DebugDialogHelper dialogHelper = owner;
        Objects.requireNonNull(dialogHelper);
        // If the choice still equals initialValue, nothing is saved. Otherwise the shake and flick
        // values pick those gestures and any other value selects NONE; with values 0, 1 and 2, a
        // choice of 3 saves NONE.
        if (choice.get() != initialValue) {
            if (choice.get() == shakeValue) {
                dialogHelper.gestureSettings.setGesture(DebugGesture.SHAKE, true);
            } else if (choice.get() == flickValue) {
                dialogHelper.gestureSettings.setGesture(DebugGesture.FLICK, true);
            } else {
                dialogHelper.gestureSettings.setGesture(DebugGesture.NONE, true);
            }
        }
        owner.onDialogClosed();
    }

    public GestureChoiceListener(DebugDialogHelper dialogHelper, AtomicInteger atomicChoice,
                                 int initialValue, int shakeValue,
                                 int flickValue) {
        this.owner = dialogHelper;
        this.choice = atomicChoice;
        this.initialValue = initialValue;
        this.shakeValue = shakeValue;
        this.flickValue = flickValue;
    }
}
