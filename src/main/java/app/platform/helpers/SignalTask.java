/*
 * Async step that creates an ad web view for the request, wires a per-request component around it,
 * then collects a signal string from the view and turns it into a Signal. The view comes from the
 * factory's view factory using the request format. The component is built from a RequestScope and
 * a ResourceHelper holding a ViewModule, and it is published to that module's PendingValue right
 * after creation. The step returns the chained signal task, which runs on the factory executor.
 */
package app.platform.helpers;

import android.view.View;

import app.common.internal.ResourceHelper;

import java.util.Objects;

public final class SignalTask implements AsyncStep {
  public final SignalViewFactory factory;
  public final AdRequestData request;
  public final RequestSpec requestSpec;
  public final ResultHolder result;

  public SignalTask(
      SignalViewFactory factory,
      AdRequestData request,
      RequestSpec requestSpec,
      ResultHolder result
  ) {
    this.factory = factory;
    this.request = request;
    this.requestSpec = requestSpec;
    this.result = result;
  }

  @Override
  public final AsyncResult call(Object input) throws ViewCreationException {
    final AdWebView adView = factory.viewFactory.create(
        factory.viewContext.config,
        request,
        ((FormatInfo) requestSpec.content.format));
    boolean designMode = request.designMode;
    ((AdWebViewImpl) adView).client.setDesignMode(designMode);
    final View view = (View) adView;
    ResultHolder outerPromise = result;
    Objects.requireNonNull(outerPromise);
    // Handed to ViewModule before the component exists and filled just after the component is
    // built below.
    final PendingValue promise = new PendingValue<>();
    final ComponentFactory componentFactory = factory.componentFactory;
    final RequestScope requestScope = new RequestScope(requestSpec, request, null);
    final ResourceHelper resourceHelper = new ResourceHelper(
        new ViewModule(
          factory.context,
          factory.callbacks,
          promise,
          request,
          adView,
          factory.viewContext,
          factory.trackingEnabled,
          factory.tracker),
        adView);
    final SignalComponent component = componentFactory.create(requestScope, resourceHelper);
    promise.set(component);
    component.events().subscribe(
        new ViewEventListener(adView, 1),
        TaskExecutors.DEFAULT);
    // The tracker is passed only when tracking is enabled; otherwise null is passed.
    component.viewTracker().track(adView, true, factory.trackingEnabled
        ? factory.tracker
        : null);
    component.viewTracker();
    final AsyncResult<String> signalStringTask = SignalViews.collect(
        adView,
        this.request.signalSettings.secondary,
        this.request.signalSettings.primary);
    // SignalResultStep receives the collected string on the factory executor, together with the
    // view, the request and the component.
    AsyncResult<Signal> signalTask = AsyncResults.chain(
        signalStringTask,
        new SignalResultStep(factory, adView, request, component),
        factory.executor);
    return signalTask;
  }

}
