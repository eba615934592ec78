package app.home.listeners;

import androidx.lifecycle.z_2;

import app.base.BaseActivity;

import k7.b_2;

/**
 * Base activity that sets up Hilt injection for the home activity.
 */
public abstract class BaseHomeActivity extends BaseActivity implements b_2 {
    // Hilt: Manages Dagger components for the activity.
    public volatile dagger.hilt.android.internal.managers.a_2 componentManager;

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
        p(new ActivityInjector(this));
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
    public final Object d() {
        // Fast check to avoid locking if already initialized
        if (componentManager == null) {
            // Double-checked locking: the volatile field lets later calls skip the lock once the
            // manager exists.
            synchronized (componentLock) {
                // Double check inside lock
                if (componentManager == null) {
                    componentManager = new dagger.hilt.android.internal.managers.a_2(this);
                }
            }
        }
        // Every caller gets the component from the same manager instance created above.
        return componentManager.d();
    }

    /**
     * Creates the view model factory for this activity.
     * <p>
     * Wraps the parent implementation's factory with Hilt's factory.
     *
     * @return The Hilt-aware view model factory.
     */
    @Override
    public z_2.b_2 r() {
        // Hilt's factory wraps the default one so injected view models can be created.
        return i7.a_2.a(this, super.r());
    }
}
