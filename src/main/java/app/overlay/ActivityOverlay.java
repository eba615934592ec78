/*
 * Wraps an activity as an AdOverlayController and adds nothing of its own.
 */
package app.overlay;

import android.app.Activity;

public final class ActivityOverlay extends AdOverlayController {

    public ActivityOverlay(Activity activity) {
        super(activity);
    }
}
