/*
 * Builds AdComponent objects from seven injected providers. Each get() call asks every provider
 * for a fresh value and passes all seven to a new AdComponent, so nothing is cached between calls.
 */
package app.platform.helpers;

public final class AdComponentFactory implements ComponentFactory {
    public final ComponentProvider<AdLoaderModule> adLoaderProvider;
    public final ComponentProvider<AdConfigModule> configProvider;
    public final ComponentProvider<AdRequestModule> requestProvider;
    public final ComponentProvider<AdSessionModule> sessionProvider;
    public final ComponentProvider<AdSettingsModule> settingsProvider;
    public final ComponentProvider<AdSourceModule> sourceProvider;
    public final ComponentProvider<AdTrackerModule> trackerProvider;

    /**
     * The constructor takes its arguments in a different order from the field declarations. get()
     * passes them to AdComponent in this constructor's order, request first and tracker last.
     */
    public AdComponentFactory(ComponentProvider<AdRequestModule> requestProvider, ComponentProvider<AdSessionModule> sessionProvider, ComponentProvider<AdLoaderModule> adLoaderProvider, ComponentProvider<AdConfigModule> configProvider, ComponentProvider<AdSettingsModule> settingsProvider, ComponentProvider<AdSourceModule> sourceProvider, ComponentProvider<AdTrackerModule> trackerProvider) {
        this.requestProvider = requestProvider;
        this.sessionProvider = sessionProvider;
        this.adLoaderProvider = adLoaderProvider;
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
        this.sourceProvider = sourceProvider;
        this.trackerProvider = trackerProvider;
    }

    @Override
    public final Object get() {
        // The source and tracker providers are cast to their concrete provider types and read
        // through provide() instead of get(). Any other provider implementation makes this throw
        // ClassCastException.
        return new AdComponent(this.requestProvider.get(), this.sessionProvider.get(), this.adLoaderProvider.get(), this.configProvider.get(), this.settingsProvider.get(), ((AdSourceProvider) this.sourceProvider).provide(), ((AdTrackerProvider) this.trackerProvider).provide());
    }
}
