package app.home.listeners;

import com.callaza.horizon.ui.home.NewHomeActivity;
import com.callaza.horizon.views.CircularProgressView;

/**
 * Runnable to update the circular progress view on the UI thread.
 */
public final class ProgressUpdater implements Runnable {
    public final NewHomeActivity activity;
    public final float percent;

    public ProgressUpdater(NewHomeActivity activity, float percent) {
        this.activity = activity;
        this.percent = percent;
    }

    @Override
    public final void run() {
        // Update the circular progress view with the new percent value
        // A missing progress view is reported and then throws rather than skipping the update.
        CircularProgressView circularProgressView = this.activity.circularProgressView;
        if (circularProgressView != null) {
            // percent is passed through unchanged, with no clamping here.
            circularProgressView.setPercent(this.percent);
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mCircularProgressView");
            throw null;
        }
    }
}
