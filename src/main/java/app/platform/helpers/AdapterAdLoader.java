package app.platform.helpers;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Iterator;

import app.platform.tasks.AdapterWrapTask;

/**
 * Loads ads through the first network adapter that can be created for a response.
 *
 * @param <AdT>       Ad type produced by this loader.
 * @param <AdapterT>  Network adapter type used for loading.
 * @param <ListenerT> Listener type that adapters notify.
 */
public final class AdapterAdLoader<AdT, AdapterT, ListenerT extends AdapterListener> implements AdLoader<AdT> {

    /**
     * The scheduler used to queue our load and wrap steps.
     */
    public final TaskScheduler scheduler;

    /**
     * Executor passed to the load step.
     */
    public final ListenableExecutor resultSink;

    /**
     * Creates network-specific ads.
     */
    public final AdCreator<AdT, AdapterT, ListenerT> adCreator;

    /**
     * Creates network-specific adapters.
     */
    public final AdapterCreator<AdapterT, ListenerT> adapterCreator;

    /**
     * Initializes the loader instance.
     *
     * @param scheduler      Scheduler used to queue our load and wrap steps.
     * @param resultSink     Executor passed to the load step.
     * @param adapterCreator Creates network-specific adapters.
     * @param adCreator      Creates network-specific ads.
     */
    public AdapterAdLoader(
            TaskScheduler scheduler,
            ListenableExecutor resultSink,
            AdapterCreator<AdapterT, ListenerT> adapterCreator,
            AdCreator<AdT, AdapterT, ListenerT> adCreator) {
        this.scheduler = scheduler;
        this.resultSink = resultSink;
        this.adCreator = adCreator;
        this.adapterCreator = adapterCreator;
    }

    @Override
    public final boolean canLoad(AdRequestContext request, AdResponse response) {
        // Indicate readiness if the response proposes at least one network adapter.
        return !response.adapterClassNames.isEmpty();
    }

    @Override
    public final ResultFuture<AdT> load(AdRequestContext request, final AdResponse response) {
        // Adapters are tried in the response's order. The first one created without
        // AdapterException wins, and later names are never tried.
        final Iterator<String> it = response.adapterClassNames.iterator();

        AdapterWrapper maybeAdapter = null;

        while (it.hasNext()) {
            String adapterClassName = it.next();
            try {
                maybeAdapter = adapterCreator.createAdapter(adapterClassName, response.adapterData);
            } catch (AdapterException e) {
                // Try the next adapter.
                continue;
            }
            break;
        }

        // Reached when every name threw, when the list was empty, or when createAdapter returned
        // null. The failure goes into the returned future instead of being thrown.
        if (maybeAdapter == null) {
            return new FailedResultFuture<>(new NoAdapterException());
        }

        final AdapterWrapper adapter = maybeAdapter;

        // The listener is attached before the load stage is built, so adapter callbacks from the
        // load can complete taskUpdater.
        final SettableResult taskUpdater = new SettableResult<>();
        final AdapterResultListener adapterListener = new AdapterResultListener(this, adapter, taskUpdater);
        adapter.handle.setListener(adapterListener);

        // Sets the test-label flag in the AdMob network extras, creating and storing that bundle
        // when absent. This changes the request config's extras in place.
        if (response.renderTestAdLabel) {
            Bundle extras = ((AdRequestConfig) request.configHolder.value).request.extras;
            Bundle networkExtras = extras.getBundle(AdMobAdapter.class.getName());
            if (networkExtras == null) {
                networkExtras = new Bundle();
                extras.putBundle(AdMobAdapter.class.getName(), networkExtras);
            }

            networkExtras.putBoolean("render_test_ad_label", true);
        }

        // Three chained stages run in order: the load, an ack that waits for taskUpdater, and then
        // wrapping the loaded adapter into AdT.
        ProcedureName procedureName = ProcedureName.ADAPTER_LOAD_AD_SYN;
        ProcedureStage loadStage =
                ProcedureChains.createFromTask(
                        new AdapterLoadTask(this, request, response, adapter),
                        resultSink,
                        procedureName,
                        scheduler);
        StageResult loadResult = loadStage.build();
        ProcedureStage ackStage = loadStage.chain
                .startStage(ProcedureName.ADAPTER_LOAD_AD_ACK, loadResult)
                .awaitResult(taskUpdater);
        StageResult ackResult = ackStage.build();

        // Ad wrapping step after it is loaded.
        return ackStage.chain
                .startStage(ProcedureName.ADAPTER_WRAP_ADAPTER, ackResult)
                .transform(new AdapterWrapTask(this, request, response, adapter))
                .build();
    }

    /**
     * Formats an error message with its source and code.
     */
    public static final String errorMessage(String message, int errorCode) {
        // Capacity is the message length plus 31 for the fixed text and code, and a null message
        // prints as "null". For example, "net" with code 3 gives "Error from: net, code: 3".
        return new StringBuilder(String.valueOf(message).length() + 31).append("Error from: ").append(message).append(", code: ").append(errorCode).toString();
    }
}
