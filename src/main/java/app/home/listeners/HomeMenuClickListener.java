package app.home.listeners;

import android.view.View;

import com.callaza.horizon.ui.home.NewHomeActivity;

import events.HomeEvent;

/**
 * Listener for the home menu button.
 * Sends a menu event to the view model.
 */
public final class HomeMenuClickListener implements View.OnClickListener {
    public final NewHomeActivity activity;

    public HomeMenuClickListener(NewHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Menu clicks are routed to the view model rather than handled in the activity.
        // Notify the ViewModel of the menu click.
        this.activity.getViewModel().sendEvent(new HomeEvent.MenuClicked());
    }
}
