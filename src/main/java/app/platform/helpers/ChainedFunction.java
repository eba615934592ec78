/*
 * Bundles three captured objects with a kind code so that one async transform can run one of three
 * steps. The caller picks the step through kind, and first, second and third must have the types
 * that step casts them to. Kind 0 records an outcome and puts a timeout on a pending result. Kind
 * 1 builds, wraps and tracks an ad view, then resolves to a component once the view has loaded.
 * Any other kind stores the response and passes it to a processor only when its renderer names
 * qualify.
 */
package app.platform.helpers;

import android.view.View;
import android.widget.FrameLayout;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class ChainedFunction implements AsyncTransform {
    /**
     * Chooses the branch in apply: 0, 1, or any other value for the default branch.
     */
    public final int kind;
    public final Object first, second, third;

    public ChainedFunction(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final PendingResult apply(Object obj) throws ProcessingException {

        // Each branch casts the captured fields to its own types, so a kind that does not match
        // its fields fails with a ClassCastException.
        switch (kind) {
            case 0: {
                TimedRequest request = (TimedRequest) first;
                SettableResult settableResult = (SettableResult) second;
                PendingResult pendingResult = (PendingResult) third;
                RequestOutcome outcome = (RequestOutcome) obj;
                // A null request fails here, before anything is set or scheduled.
                Objects.requireNonNull(request);
                // A null outcome leaves settableResult untouched, and the timed result is returned
                // either way.
                if (outcome != null) {
                    settableResult.set(outcome);
                }
                // The timeout comes from the flag at call time, in milliseconds, and runs on the
                // request's scheduler.
                return FutureUtils.withTimeout(pendingResult, FlagValues.requestTimeoutMs.get().longValue(), TimeUnit.MILLISECONDS, request.scheduler);
            }

            case 1: {
                ViewLoader loader = (ViewLoader) first;
                AdResponse response = (AdResponse) second;
                AdItem item = (AdItem) third;
                // The size spec is built once and used both to create the view and, via
                // toLayoutSize, for the ViewModule layout size.
                SizeSpec sizeSpec = SizeUtils.createSpec(loader.context, item.sizes);
                AdView adView = loader.viewCreator.create(sizeSpec, item, (ServerConfig) response.payload.serverConfig);
                ((AdViewImpl) adView).settings.applyFlag(item.viewOption);
                // The container wrapper is used only when the global flag and the item's
                // useContainer are both true; otherwise the view goes into an AdFrame configured
                // from the item's options.
                FrameLayout frameLayout =
                        FlagRegistry.instance.store.get(Flags.useContainerLayout)
                                .booleanValue()
                                && item.useContainer ?
                                ContainerLayouts.wrap(loader.context, (View) adView, item) : new AdFrame(loader.context, (View) adView, loader.optionsSource.get(item));
                AdComponent component = loader.componentFactory.create(new RequestContext(response, item, null), new ViewModule(frameLayout, adView, new ViewHolder(adView), SizeUtils.toLayoutSize(sizeSpec)));
                component.viewTracker().attach(adView, false, null);
                component.listeners().addListener(new ViewEventListener(adView, 0), Runners.defaultExecutor);
                component.viewTracker();
                // Resolves once the view has loaded at the item's bounds, and the listeners below
                // are chained onto that result.
                PendingResult loadResult = ViewLoads.whenLoaded(adView, item.bounds.height, item.bounds.width);
                // Only items with trackLoad get the extra ViewTask, while the ViewCallback is
                // added for every item.
                if (item.trackLoad) {
                    ((ChainedResult) loadResult).listeners.add(new ViewTask(adView, 2), loader.executor);
                }
                ((ChainedResult) loadResult).listeners.add(new ViewCallback(loader, adView, 2), loader.executor);
                // Turns the load result into the component, so callers get the component only
                // after loading.
                return FutureUtils.transform(loadResult, new ComponentResultFunction(component), Runners.defaultExecutor);
            }

            default: {
                ResponseHolder holder =
                        (ResponseHolder) this.second;
                ResultProcessor processor =
                        (ResultProcessor) this.third;
                AdResponse response = (AdResponse) obj;
                // The holder keeps the response even when the result below is null.
                holder.response = response;
                Iterator it = ((List) response.payload.items).iterator();
                boolean hasFirstPartyRenderer = false;
                // Any renderer name without FirstPartyRenderer ends the check with an empty result.
                while (it.hasNext()) {
                    Iterator<String> it2 = (((AdItem) it.next()).rendererNames).iterator();
                    while (it2.hasNext()) {
                        if (!it2.next().contains("FirstPartyRenderer")) {
                            return FutureUtils.immediateFuture(null);
                        }
                        hasFirstPartyRenderer = true;
                    }
                }
                // With no items, or with items that have no renderer names, the flag stays false
                // and the result is null instead of being processed.
                if (hasFirstPartyRenderer) {
                    return processor.process(FutureUtils.immediateFuture(response));
                }
                return FutureUtils.immediateFuture(null);
            }
        }
    }
}
