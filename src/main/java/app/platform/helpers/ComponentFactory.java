/*
 * Supplies LoadCoordinator instances built from sixteen injected providers. Each provider is fixed
 * at construction, and get() asks every one for a value at call time, so how fresh or shared each
 * dependency is depends on that provider. The shown code keeps no cache, so each get() call builds
 * a new coordinator.
 */
package app.platform.helpers;

import java.util.concurrent.Executor;

import app.support.SupportComponent;

public final class ComponentFactory implements ProviderFactory {
    /**
     * Each provider field maps to one LoadCoordinator constructor argument, and the fields are
     * declared in that argument order.
     */
    public final InstanceProvider<ClickEvents> clickEventsProvider;
    public final InstanceProvider<LoadEventDispatcher> loadEventDispatcherProvider;
    public final InstanceProvider<ImpressionEvents> impressionEventsProvider;
    public final InstanceProvider<VisibilityEvents> visibilityEventsProvider;
    public final InstanceProvider<AppEventDispatcher> appEventDispatcherProvider;
    public final InstanceProvider<Executor> executorProvider;
    public final InstanceProvider<ReportingContext> reportingContextProvider;
    public final InstanceProvider<ViewTracker> viewTrackerProvider;
    public final InstanceProvider<SupportComponent> supportComponentProvider;
    public final InstanceProvider<ActivityTracker> activityTrackerProvider;
    public final InstanceProvider<RequestConfig> requestConfigProvider;
    public final InstanceProvider<ResponseInfo> responseInfoProvider;
    public final InstanceProvider<SignalCollector> signalCollectorProvider;
    public final InstanceProvider<MetricsLogger> metricsLoggerProvider;
    public final InstanceProvider<TaskDispatcher> taskDispatcherProvider;
    public final InstanceProvider<EventReporter> eventReporterProvider;

    /**
     * The constructor only stores the providers. It calls none of them, so nothing is resolved
     * until get() runs.
     */
    public ComponentFactory(InstanceProvider<ClickEvents> clickEventsProvider, InstanceProvider<LoadEventDispatcher> loadEventDispatcherProvider, InstanceProvider<ImpressionEvents> impressionEventsProvider, InstanceProvider<VisibilityEvents> visibilityEventsProvider, InstanceProvider<AppEventDispatcher> appEventDispatcherProvider, InstanceProvider<Executor> executorProvider, InstanceProvider<ReportingContext> reportingContextProvider, InstanceProvider<ViewTracker> viewTrackerProvider, InstanceProvider<SupportComponent> supportComponentProvider, InstanceProvider<ActivityTracker> activityTrackerProvider, InstanceProvider<RequestConfig> requestConfigProvider, InstanceProvider<ResponseInfo> responseInfoProvider, InstanceProvider<SignalCollector> signalCollectorProvider, InstanceProvider<MetricsLogger> metricsLoggerProvider, InstanceProvider<TaskDispatcher> taskDispatcherProvider, InstanceProvider<EventReporter> eventReporterProvider) {
        this.clickEventsProvider = clickEventsProvider;
        this.loadEventDispatcherProvider = loadEventDispatcherProvider;
        this.impressionEventsProvider = impressionEventsProvider;
        this.visibilityEventsProvider = visibilityEventsProvider;
        this.appEventDispatcherProvider = appEventDispatcherProvider;
        this.executorProvider = executorProvider;
        this.reportingContextProvider = reportingContextProvider;
        this.viewTrackerProvider = viewTrackerProvider;
        this.supportComponentProvider = supportComponentProvider;
        this.activityTrackerProvider = activityTrackerProvider;
        this.requestConfigProvider = requestConfigProvider;
        this.responseInfoProvider = responseInfoProvider;
        this.signalCollectorProvider = signalCollectorProvider;
        this.metricsLoggerProvider = metricsLoggerProvider;
        this.taskDispatcherProvider = taskDispatcherProvider;
        this.eventReporterProvider = eventReporterProvider;
    }

    @Override
    public final Object get() {
        // The provider values must be passed in the same order as LoadCoordinator's parameters.
        // Several of them share a common base in these event types, so swapping two same-typed
        // providers would still compile but would wire the wrong dependency. Any exception thrown
        // by a provider's get() escapes from this call, and no coordinator is created.
        return new LoadCoordinator(this.clickEventsProvider.get(), this.loadEventDispatcherProvider.get(), this.impressionEventsProvider.get(), this.visibilityEventsProvider.get(), this.appEventDispatcherProvider.get(), this.executorProvider.get(), this.reportingContextProvider.get(), this.viewTrackerProvider.get(), this.supportComponentProvider.get(), this.activityTrackerProvider.get(), this.requestConfigProvider.get(), this.responseInfoProvider.get(), this.signalCollectorProvider.get(), this.metricsLoggerProvider.get(), this.taskDispatcherProvider.get(), this.eventReporterProvider.get());
    }
}
