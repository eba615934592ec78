package ads.core;

import android.content.DialogInterface;

import app.platform.helpers.DebugGesture;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * On close, applies the gesture picked in the dialog, then closes the helper.
 */
public final class GestureChoiceListener implements DialogInterface.OnClickListener {
    public final DebugDialogHelper owner;
    public final AtomicInteger choice;
    public final int initialValue;
    public final int shakeValue;
    public final int flickValue;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DebugDialogHelper dialogHelper = owner;
        AtomicInteger ai_choice = choice;
        int int_initialValue = initialValue;
        int int_shakeValue = shakeValue;
        int int_flickValue = flickValue;
        Objects.requireNonNull(dialogHelper);
        // An unchanged choice saves nothing. Any value other than shake or flick maps to NONE:
        // with initial 0, shake 1, flick 2, a choice of 3 gives NONE.
        if (ai_choice.get() != int_initialValue) {
            if (ai_choice.get() == int_shakeValue) {
                dialogHelper.gestureSettings.setGesture(DebugGesture.SHAKE, true);
            } else if (ai_choice.get() == int_flickValue) {
                dialogHelper.gestureSettings.setGesture(DebugGesture.FLICK, true);
            } else {
                dialogHelper.gestureSettings.setGesture(DebugGesture.NONE, true);
            }
        }
        // Runs whatever the choice, so the dialog always closes.
        owner.onDialogClosed();
    }

    public GestureChoiceListener(DebugDialogHelper dialogHelper, AtomicInteger atomicChoice,
                                 int int_initialValue, int int_shakeValue,
                                 int int_flickValue) {
        this.owner = dialogHelper;
        this.choice = atomicChoice;
        this.initialValue = int_initialValue;
        this.shakeValue = int_shakeValue;
        this.flickValue = int_flickValue;
    }
}
