/*
 * Injects the home activity once, when its context first becomes available. It sets the host's
 * injected flag, then casts the generated component to HomeActivityInjector and injects the host
 * as a NewHomeActivity.
 */
package app.home.listeners;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.callaza.horizon.ui.home.NewHomeActivity;

public class ActivityInjector implements OnContextAvailableListener {
    public final BaseHomeActivity host;

    public ActivityInjector(BaseHomeActivity host) {
        this.host = host;
    }

    @Override
    public void onContextAvailable(Context context) {
        if (host.injected) {
            return;
        }
        // Setting the flag before injecting makes any later context callback return early instead
        // of injecting twice.
        host.injected = true;

        // Retrieve the generated component and use it to inject the home activity.
        HomeActivityInjector injector =
                (HomeActivityInjector) host.generatedComponent();

        // The cast throws ClassCastException if the host is not a NewHomeActivity.
        injector.inject((NewHomeActivity) host);
    }
}
