/*
 * Produces the Ad ID signal as a future when the AD_ID_SIGNAL_ENABLED flag is on, and an already
 * failed future when it is off. A fetch task fills a settable result on the background executor.
 * That result is mapped to an AdIdSignal on the given executor and bounded by a millisecond
 * timeout run on the scheduler. Any Throwable along the way is then handed to a SignalFallback.
 */
package app.platform.helpers;

import android.content.Context;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class AdIdSignalProvider implements SignalSource<AdIdSignal> {
    public final AdIdHelper adIdHelper;

    public final Context context;
    public final ScheduledExecutorService scheduler;

    public final Executor executor;

    @Override
    public final ResultFuture<AdIdSignal> getSignal() {
        // The flag is read on every call, so turning it on or off takes effect on the next request
        // without rebuilding the provider.
        if (FlagRegistry.instance.store.get(Flags.AD_ID_SIGNAL_ENABLED).booleanValue()) {
            AdIdHelper adIdHelper = this.adIdHelper;
            Context context = this.context;
            Objects.requireNonNull(adIdHelper);
            SettableResult result = new SettableResult<>();
            ServiceAvailability availability = SdkEnvironment.instance.serviceAvailability;
            // When the availability check fails, no fetch task is queued and nothing in this
            // method completes the result, so the outcome is left to the timeout and fallback
            // below.
            if (ServiceAvailability.isAvailable(context)) {
                ListenableExecutor backgroundExecutor = AdExecutors.backgroundExecutor;
                AdIdFetchTask fetchTask = new AdIdFetchTask(context, result);
                ((ListenableExecutorImpl) backgroundExecutor).executor.execute(fetchTask);
            }
            ResultFuture mapped = ResultFutures.transform(FluentResultFuture.from(result), AdIdSignalMapper.INSTANCE, this.executor);
            // The timeout is read from the flag store per call. The catch type is Throwable, so
            // mapping errors and timeouts both reach the same SignalFallback.
            return ResultFutures.catching((FluentResultFuture) ResultFutures.withTimeout(mapped, (Long) FlagRegistry.instance.store.get(Flags.AD_ID_SIGNAL_TIMEOUT_MS), TimeUnit.MILLISECONDS, this.scheduler), Throwable.class,
                    new SignalFallback(this, 1), this.executor);
        }
        return new FailedResultFuture<>(new Exception("Did not ad Ad ID into query param."));
    }

    public AdIdSignalProvider(AdIdHelper adIdHelper, Context context, ScheduledExecutorService scheduledExecutorService, Executor executor, int i) {
        this.adIdHelper = adIdHelper;
        this.context = context;
        this.scheduler = scheduledExecutorService;
        this.executor = executor;
    }
}
