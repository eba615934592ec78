package app.home.listeners;

import androidx.lifecycle.LifecycleOwnerKt;

import com.callaza.horizon.ui.home.NewHomeActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Observes changes and launches a coroutine with the root SD path.
 */
public final class RootSdObserver implements androidx.lifecycle.Observer<Object> {
    public final NewHomeActivity activity;
    public final String root_sd;

    public RootSdObserver(NewHomeActivity activity, String rootSdPath) {
        this.activity = activity;
        this.root_sd = rootSdPath;
    }

    @Override
    public final void onChanged(Object value) {
        // The Boolean value is not used; any change starts the load.
        Boolean result = (Boolean) value;

        // Launch a coroutine for the root SD path
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> NewHomeLoadCoroutineKt.newHomeLoad(
                this.activity,
                this.root_sd,
                continuation
        ));
    }
}
