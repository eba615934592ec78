package app.home.listeners;

import android.view.View;

import com.callaza.horizon.ui.home.NewHomeActivity;

import events.HomeEvent;

/**
 * Listener for the secondary action button.
 * Sends the secondary action event to the view model.
 */
public final class SecondaryActionClickListener implements View.OnClickListener {
    public final NewHomeActivity activity;

    public SecondaryActionClickListener(NewHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Notify the ViewModel to handle the secondary action.
        this.activity.getViewModel().sendEvent(new HomeEvent.SecondaryActionClicked());
    }
}
