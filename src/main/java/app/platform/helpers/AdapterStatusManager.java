/*
 * Tracks a status entry per adapter and runs one-time adapter initialization. Statuses live in a
 * concurrent map keyed by name; the constructor, initialize() and the two record methods write to
 * it, and getAdapterStatuses reads it back as copies. initialize() either finishes at once with a
 * FALSE result when initialization is skipped, or runs once under the instance lock. On that
 * locked path it loads config, dispatches the start event, fetches signals and schedules a timeout
 * task.
 */
package app.platform.helpers;

import android.content.Context;
import android.text.TextUtils;

import services.AdServices;
import services.IndexedCallback;
import settings.SharedSettingsStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class AdapterStatusManager {
    public final AdRequestOptions adRequestOptions;
    public final AdapterConfigLoader configProvider;
    public final Context context;
    public final WeakReference<Context> contextRef;
    public final Executor lightweightExecutor;
    public final long startTime;
    public final ScheduledExecutorService scheduler;
    public final Executor backgroundExecutor;
    public final ClientVersionInfo sessionInfo;
    public boolean initialized = false;
    public boolean started = false;
    public boolean loading = false;
    public final SettableResult<Boolean> initializationFuture = new SettableResult<>();
    public final InitEventDispatcher initDispatcher;
    /**
     * ConcurrentHashMap lets getAdapterStatuses iterate while other threads put entries. It
     * rejects null keys and null values.
     */
    public final Map<String, AdapterStatus> adapterStatuses = new ConcurrentHashMap<>();
    public boolean enabled = true;

    public AdapterStatusManager(Executor executor, Context context, WeakReference<Context> weakReference, Executor executor2, AdRequestOptions requestOptions, ScheduledExecutorService scheduledExecutorService, AdapterConfigLoader configLoader, ClientVersionInfo versionInfo, InitEventDispatcher dispatcher) {
        this.adRequestOptions = requestOptions;
        this.context = context;
        this.contextRef = weakReference;
        this.backgroundExecutor = executor2;
        this.scheduler = scheduledExecutorService;
        this.lightweightExecutor = executor;
        this.configProvider = configLoader;
        this.sessionInfo = versionInfo;
        this.initDispatcher = dispatcher;
        this.startTime = AdServices.INSTANCE.clock.now();
        ((ConcurrentHashMap) this.adapterStatuses).put("Mod by samplemods", new AdapterStatus("Mod by samplemods", false, 0, ""));
    }

    /**
     * Static form of recordAdapterStatus. AdapterStatus takes latency before description, the
     * reverse of this method's parameter order.
     */
    public static void putAdapterStatus(AdapterStatusManager manager, String name, boolean ready, String description, int latency) {
        manager.adapterStatuses.put(name, new AdapterStatus(name, ready, latency, description));
    }

    public final void initialize() {
        // Initialization is skipped when the skip flag is set, when this manager is disabled, or
        // when the client version is below the configured minimum (for example version 5 against a
        // minimum of 7).
        if (InitFlags.SKIP_INITIALIZATION.get().booleanValue() || this.sessionInfo.version < ConfigRegistry.INSTANCE.values.get(ConfigKeys.MIN_CLIENT_VERSION).intValue() || !this.enabled) {
            if (this.initialized) {
                return;
            }
            // On the skipped path the entry is replaced with a ready one, the future completes
            // with FALSE, and both initialized and started are set, so later calls return at once.
            this.adapterStatuses.put("Mod by samplemods", new AdapterStatus("Mod by samplemods", true, 0, ""));
            this.initializationFuture.set(Boolean.FALSE);
            this.initialized = true;
            this.started = true;
            return;
        }
        // The check runs without the lock so repeat calls stay cheap. It is repeated inside the
        // lock because two threads can both pass this one.
        if (this.initialized) {
            return;
        }
        synchronized (this) {
            if (this.initialized) {
                return;
            }
            this.configProvider.load();
            this.initDispatcher.dispatch(InitStartedEvent.INSTANCE);
            // This listener runs on the background executor once initializationFuture completes.
            this.initializationFuture.inner.addListener(new IndexedRunnable(this, 2), this.backgroundExecutor);
            this.initialized = true;
            // fetchSignals is also synchronized on this manager, so this call re-enters the lock
            // already held here.
            PendingResult<String> signals = fetchSignals();
            // The timeout task runs once, after the configured number of seconds, whether or not
            // signals have arrived by then.
            this.scheduler.schedule(new IndexedTask(this, 1), ConfigRegistry.INSTANCE.values.get(ConfigKeys.INIT_TIMEOUT_SECONDS).longValue(), TimeUnit.SECONDS);
            signals.addListener(new ResultCallbackRunner(signals, new IndexedCallback(this, 6), 2), this.backgroundExecutor);
        }
    }

    /**
     * Returns a new list of newly built AdapterStatus objects, so callers cannot change the stored
     * entries. The list follows the map's key iteration order.
     */
    public final List<AdapterStatus> getAdapterStatuses() {
        ArrayList arrayList = new ArrayList();
        for (String str : this.adapterStatuses.keySet()) {
            AdapterStatus status = this.adapterStatuses.get(str);
            arrayList.add(new AdapterStatus(str, status.ready, status.latency, status.description));
        }
        return arrayList;
    }

    public final synchronized PendingResult<String> fetchSignals() {
        // Non-empty cached signals from the shared settings store come back as an already
        // completed result.
        String cachedSignals = ((SharedSettingsStore) AdServices.INSTANCE.settings.getStore()).getAppSettings().cachedSignals;
        if (!TextUtils.isEmpty(cachedSignals)) {
            return ResultFutures.immediate(cachedSignals);
        }
        // Otherwise an incomplete result is returned. It is handed, together with this manager, to
        // a listener queued on the settings store's pending listeners.
        SettableResult<String> result = new SettableResult<>();
        ((SharedSettingsStore) AdServices.INSTANCE.settings.getStore()).pendingListeners.add(new IndexedListener(this, result, 2, null));
        return result;
    }

    public final void recordAdapterStatus(String str, boolean z, String str2, int i) {
        this.adapterStatuses.put(str, new AdapterStatus(str, z, i, str2));
    }
}
