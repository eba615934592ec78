package app.home.listeners;

import android.view.View;

import com.callaza.horizon.ui.home.NewHomeActivity;

/**
 * Click handler that forwards the click to the activity.
 */
public final class NewHomeClickHandler implements View.OnClickListener {
    public final NewHomeActivity activity;

    public NewHomeClickHandler(NewHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Forwards to the activity's play/pause toggle.
        this.activity.togglePlayback();
    }
}
