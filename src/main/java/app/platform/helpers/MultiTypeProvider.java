/*
 * Instance factory whose product depends on methodId: a CacheStateTracker, a BackgroundTaskRunner,
 * or a ListenerDispatcher. The three providers are read in order, and what each must hold changes
 * with the id. The third provider is used only for id 0.
 */
package app.platform.helpers;

import java.util.Objects;
import java.util.Set;

import ads.core.SharedState;
import app.common.util.Clock;

public final class MultiTypeProvider implements InstanceFactory {

    public final int methodId;
    public final InstanceProvider firstProvider;
    public final InstanceProvider secondProvider;
    public final InstanceProvider thirdProvider;

    public MultiTypeProvider(InstanceProvider firstProvider, InstanceProvider secondProvider, InstanceProvider thirdProvider, int methodId) {
        this.methodId = methodId;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    @Override
    public final Object get() {
        // Id 0 needs all three providers. Id 1 uses the first two plus the shared background
        // executor. Any other id expects the first provider to wrap a merged set provider and the
        // second to be one.
        switch (this.methodId) {
            case 0:
                Clock clock = (Clock) this.firstProvider.get();
                SharedState sharedState = (SharedState) this.secondProvider.get();
                CacheMonitor cacheMonitor = (CacheMonitor) this.thirdProvider.get();
                return new CacheStateTracker(clock, sharedState, cacheMonitor);
            case 1:
                AppInfoHolder appInfoHolder = (AppInfoHolder) this.firstProvider.get();
                ExecutionMonitor executionMonitor = (ExecutionMonitor) this.secondProvider.get();
                ListenableExecutor backgroundExecutor = BackgroundExecutors.getExecutor();
                // A null executor fails here with a NullPointerException carrying this message,
                // rather than later inside the runner.
                Objects.requireNonNull(backgroundExecutor, "Cannot return null from a non-@Nullable @Provides method");
                // Only the appInfo field of the holder is passed on, not the holder itself.
                return new BackgroundTaskRunner(appInfoHolder.appInfo, executionMonitor, backgroundExecutor);
            default:
                // These casts depend on the wiring; a provider of any other type makes get throw
                // ClassCastException.
                final Set listeners = ((MergedSetProvider) ((SetProviderWrapper) this.firstProvider).delegate).get();
                final ListenerSet listenerSet = new ListenerSet(listeners);
                final Set extraListeners = ((MergedSetProvider) this.secondProvider).get();
                // The dispatcher always runs on the shared AdExecutors background executor, never
                // on one supplied by a provider.
                final ListenableExecutor dispatchExecutor = AdExecutors.backgroundExecutor;
                Objects.requireNonNull(dispatchExecutor, "Cannot return null from a non-@Nullable @Provides method");
                return new ListenerDispatcher(listenerSet, extraListeners, dispatchExecutor);
        }
    }
}
