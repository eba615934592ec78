/*
 * Builds an AdLoaderComponents from four providers fixed at construction, calling each provider
 * once per get call and passing the four values straight to the components constructor.
 */
package app.platform.helpers;

public final class AdLoaderComponentsFactory implements InstanceFactory<AdLoaderComponents> {

    public final InstanceProvider<AdContextHolder> contextHolderProvider;
    public final InstanceProvider<AdapterSignalSource> signalSourceProvider;
    public final InstanceProvider<QueryFilter> queryFilterProvider;
    public final InstanceProvider<EventFlowTracker> flowTrackerProvider;

    @Override
    public final AdLoaderComponents get() {
        // Providers are queried in this fixed order: context holder, signal source, query filter,
        // flow tracker. If one throws, the later ones are not called and no components object is
        // built.
        AdContextHolder contextHolder = this.contextHolderProvider.get();
        AdapterSignalSource signalSource = this.signalSourceProvider.get();
        QueryFilter queryFilter = this.queryFilterProvider.get();
        EventFlowTracker flowTracker = this.flowTrackerProvider.get();
        return new AdLoaderComponents(contextHolder, signalSource, queryFilter, flowTracker);
    }

    public AdLoaderComponentsFactory(InstanceProvider<AdContextHolder> contextHolderProvider, InstanceProvider<AdapterSignalSource> signalSourceProvider, InstanceProvider<QueryFilter> queryFilterProvider, InstanceProvider<EventFlowTracker> flowTrackerProvider) {
        this.contextHolderProvider = contextHolderProvider;
        this.signalSourceProvider = signalSourceProvider;
        this.queryFilterProvider = queryFilterProvider;
        this.flowTrackerProvider = flowTrackerProvider;
    }
}
