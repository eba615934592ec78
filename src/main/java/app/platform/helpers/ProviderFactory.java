/*
 * Assembles a new ServiceBundle on every get from a context, an ad config, a request factory, a
 * task executor and a client handle, each taken from its own provider at that moment.
 */
package app.platform.helpers;

import android.content.Context;

public final class ProviderFactory implements InstanceFactory
{
    public final InstanceProvider<Context> contextProvider;
    public final InstanceProvider<AdConfig> configProvider;
    public final InstanceProvider<RequestFactory> settingsProvider;
    public final InstanceProvider<TaskExecutor> clockProvider;
    public final InstanceProvider<ClientHandle> opsProvider;
    
    public ProviderFactory(final InstanceProvider<Context> contextProvider, final InstanceProvider<AdConfig> configProvider, final InstanceProvider<RequestFactory> settingsProvider, final InstanceProvider<TaskExecutor> clockProvider, final InstanceProvider<ClientHandle> opsProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
        this.clockProvider = clockProvider;
        this.opsProvider = opsProvider;
    }
    
    @Override
    public final Object get() {
        final Context context = this.contextProvider.get();
        final AdConfig config = this.configProvider.get();
        final RequestFactory settings = this.settingsProvider.get();
        final TaskExecutor executor = this.clockProvider.get();
        // The handle is read directly from the provider's holder instead of through get, so
        // opsProvider must be a ModuleProvider; any other provider type throws ClassCastException.
        final ClientHandle handle = (ClientHandle) ((ModuleProvider) this.opsProvider).holder.value;
        return new ServiceBundle(context, config, settings, executor, handle);
    }
}
