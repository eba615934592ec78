/*
 * Produces a Signal asynchronously for requests that carry primary signal settings. produceSignal
 * starts from an already-completed result and chains a SignalProducerStep on the injected
 * executor. It passes the same ResultHolder to that step and to the ResultListener attached
 * afterwards, so both work on one holder.
 */
package app.platform.helpers;

import android.content.Context;

import java.util.concurrent.Executor;

public final class SignalProducer implements SignalSource<Signal> {

  public final SignalConfig config;
  public final Executor executor;
  public final SignalStore signalStore;
  public final RequestSettings clock;
  public final ClientInfo timer;
  public final SignalCollector signalCollector;
  public final boolean collectionEnabled;

  public SignalProducer(
      SignalConfig config,
      Context unusedContext,
      Executor executor,
      SignalStore signalStore,
      RequestSettings clock,
      ClientInfo timer,
      SignalCollector signalCollector) {
    this.config = config;
    this.executor = executor;
    this.signalStore = signalStore;
    this.clock = clock;
    this.timer = timer;
    this.signalCollector = signalCollector;
    // The flag is read once, at construction; later changes to it do not affect this instance.
    this.collectionEnabled = FlagRegistry.INSTANCE.store.get(Flags.SIGNAL_COLLECTION).booleanValue();
  }

  @Override
  public final boolean isApplicable(RequestSpec requestSpec, AdRequestData request) {
    return request.signalSettings != null && request.signalSettings.primary != null;
  }

  @Override
  public final AsyncResult<Signal> produceSignal(final RequestSpec requestSpec, final AdRequestData request) {
    final ResultHolder result = new ResultHolder();
    final AsyncResult<Signal> task = AsyncResults.chainAsync(
        AsyncResults.immediate(null),
        new SignalProducerStep(this, request, requestSpec, result, 0),
        executor);
    ((AbstractAsyncResult) task).addListener(new ResultListener(result, 4), executor);
    return task;
  }

}
