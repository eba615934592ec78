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
    public final String rootSdPath;

    public RootSdObserver(NewHomeActivity activity, String rootSdPath) {
        this.activity = activity;
        this.rootSdPath = rootSdPath;
    }

    @Override
    public final void onChanged(Object value) {
        // The value is not used; any change starts the load.
        // Launch a coroutine for the root SD path
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> NewHomeLoadCoroutineKt.syncLibrary(
                this.activity,
                this.rootSdPath,
                continuation
        ));
    }
}
