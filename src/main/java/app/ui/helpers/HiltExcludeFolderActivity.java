/*
 * Base activity that sets up Hilt for ExcludeFolderActivity. The constructor registers
 * ExcludeFolderInjectionListener so injection runs once a context is available. generatedComponent
 * lazily builds a single ActivityComponentManager, and the default view model factory is wrapped
 * by Hilt's activity factory.
 */
package app.ui.helpers;

import androidx.lifecycle.ViewModelProvider;

import app.base.BaseActivity;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltExcludeFolderActivity extends BaseActivity implements GeneratedComponentManager<Object> {
    public volatile ActivityComponentManager hiltComponentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public HiltExcludeFolderActivity() {
        addOnContextAvailableListener(new ExcludeFolderInjectionListener(this));
    }

    @Override
    public final Object generatedComponent() {
        if (this.hiltComponentManager == null) {
            // Double-checked locking: the volatile field plus componentLock make concurrent first
            // calls still create only one manager.
            synchronized (this.componentLock) {
                if (this.hiltComponentManager == null) {
                    this.hiltComponentManager = new ActivityComponentManager(this);
                }
            }
        }
        return this.hiltComponentManager.generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
