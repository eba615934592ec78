package app.home.listeners;

import com.callaza.horizon.ui.home.NewHomeActivity;

/**
 * Observes changes and launches a coroutine with the root SD path.
 */
public final class RootSdObserver implements androidx.lifecycle.r_2 {
    public final NewHomeActivity activity;
    public final String root_sd;

    public RootSdObserver(NewHomeActivity activity, String rootSdPath) {
        this.activity = activity;
        this.root_sd = rootSdPath;
    }

    @Override
    public final void f(Object value) {
        // The Boolean value is not used; any change starts the load.
        Boolean result = (Boolean) value;
        l4.b_2.f(this.activity, "this$0");
        l4.b_2.f(this.root_sd, "$root_sd");

        // Launch a coroutine for the root SD path
        b4.a_2.f(d0.e_2.a(this.activity), null, 0, new NewHomeLoadCoroutine(
                this.activity,
                this.root_sd,
                null
        ), 3, null);
    }
}
