package app.home.listeners;

import androidx.lifecycle.ViewModelProvider;

import app.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Base activity that sets up Hilt injection for the home activity.
 */
public abstract class BaseHomeActivity extends BaseActivity implements GeneratedComponentManager<Object> {
    // Hilt: Manages Dagger components for the activity.
    public volatile ActivityComponentManager componentManager;

    // Object lock used for synchronizing access to the component manager during initialization.
    public final Object componentLock = new Object();

    // Indicates whether Hilt has injected this activity.
    public boolean injected = false;

    /**
     * Initializes the BaseHomeActivity.
     * <p>
     * Registers a context-available listener that injects the activity.
     */
    public BaseHomeActivity() {
        // Registering in the constructor ensures injection happens before any injected field is
        // read.
        addOnContextAvailableListener(new ActivityInjector(this));
    }


    /**
     * Retrieves the generated Hilt component for the activity.
     * <p>
     * This method implements a thread-safe lazy initialization pattern (Double-Checked Locking).
     * It ensures that the component manager is created only once.
     *
     * @return The generated Hilt component object.
     */
    @Override
    public final Object generatedComponent() {
        // Fast check to avoid locking if already initialized
        if (componentManager == null) {
            // Double-checked locking: the volatile field lets later calls skip the lock once the
            // manager exists.
            synchronized (componentLock) {
                // Double check inside lock
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        // Every caller gets the component from the same manager instance created above.
        return componentManager.generatedComponent();
    }

    /**
     * Creates the view model factory for this activity.
     * <p>
     * Wraps the parent implementation's factory with Hilt's factory.
     *
     * @return The Hilt-aware view model factory.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the default one so injected view models can be created.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
