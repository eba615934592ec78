/*
 * Callable that computes one of several signals depending on methodId: adapter version info,
 * adapter settings, network and telephony state, or a new event logger for a Context. Each case
 * casts target to the type that case expects, so the id and the target must be paired when the
 * callable is built. All work, including lazily loading the settings cache, runs on whichever
 * thread calls call.
 */
package app.platform.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import ads.core.DeviceUtils;
import ads.runtime.PlatformServices;
import app.common.support.KeyMappings;
import app.common.util.PlatformVersion;

public final class TaskCallable implements Callable {

    public final Object target;
    public final int methodId;

    public TaskCallable(Object target, int methodId) {
        this.methodId = methodId;
        this.target = target;
    }

    @Override
    public final Object call() {
        List<String> asList;
        int methodId = this.methodId;
        // Ids 0 to 2 select the signal cases; any other id, including a negative one, falls
        // through to the event logger.
        switch (methodId) {
            case 0:
                SignalInputs inputs = (SignalInputs) this.target;
                Objects.requireNonNull(inputs);
                // The adapter list is one flag string split on semicolons, so "a.A;b.B" gives two
                // class names to resolve in order.
                asList = Arrays.asList(((String) FlagRegistry.instance.store.get(Flags.ADAPTER_CLASS_NAMES)).split(";"));
                Bundle bundle = new Bundle();
                for (String str : asList) {
                    ResolvedAdapter resolved;
                    Bundle adapterBundle;
                    try {
                        // An adapter that cannot be resolved or initialized is skipped entirely
                        // and gets no entry in the bundle.
                        resolved = ((AdapterResolver) inputs.source).resolve(str, new JSONObject());
                        resolved.initialize();
                        adapterBundle = new Bundle();
                    } catch (AdapterException e) {
                        continue;
                    }
                    // Any Throwable from a version getter is wrapped and dropped, so the adapter
                    // still gets an entry, just without that version key.
                    VersionInfo sdkVersion = null;
                    try {
                        sdkVersion = resolved.adapter.getSdkVersionInfo();
                    } catch (Throwable th) {
                        try {
                            throw new AdapterException(th);
                        } catch (AdapterException e2) {
                            // The version is skipped when it cannot be read.
                        }
                    }
                    if (sdkVersion != null) {
                        adapterBundle.putString("sdk_version", sdkVersion.toString());
                    }
                    VersionInfo adapterVersion = null;
                    try {
                        adapterVersion = resolved.adapter.getVersionInfo();
                    } catch (Throwable th3) {
                        try {
                            throw new AdapterException(th3);
                        } catch (AdapterException e4) {
                            // The version is skipped when it cannot be read.
                        }
                    }
                    if (adapterVersion != null) {
                        adapterBundle.putString("adapter_version", adapterVersion.toString());
                    }
                    // Each adapter's bundle is stored under its class name, so a name listed twice
                    // in the flag replaces its earlier entry.
                    bundle.putBundle(str, adapterBundle);
                }
                return new AdapterVersionsSignal(bundle);
            case 1:
                SignalInputs settingsInputs = (SignalInputs) this.target;
                AdapterSettingsCache settingsCache = (AdapterSettingsCache) settingsInputs.source;
                String str2 = ((AdRequestConfig) settingsInputs.requestConfig).slotId;
                String str3 = (String) settingsInputs.requestKey;
                Objects.requireNonNull(settingsCache);
                JSONObject jSONObject;
                // The per-slot settings lookup runs only when the flag is on and both the slot id
                // and the request key are present; otherwise the first JSON value is null.
                if (FlagRegistry.instance.store.get(Flags.ADAPTER_SETTINGS_ENABLED).booleanValue() && str2 != null && str3 != null) {
                    // The cache is loaded on first use here, so the first call pays the loading
                    // cost.
                    if (!settingsCache.loaded) {
                        settingsCache.load();
                    }
                    Map map = (Map) settingsCache.settings.get(str3);
                    if (map != null) {
                        jSONObject = (JSONObject) map.get(str2);
                        if (jSONObject == null) {
                            // When the slot id has no direct entry, a key from the cache's key
                            // mappings is tried in the same map. If that also fails, the result is
                            // null.
                            String mappedKey = KeyMappings.findMappedKey(settingsCache.keyMappings, str2, str3);
                            jSONObject = mappedKey != null ? (JSONObject) map.get(mappedKey) : null;
                        }
                    } else {
                        jSONObject = null;
                    }
                } else {
                    jSONObject = null;
                }
                AdapterSettingsCache globalCache = (AdapterSettingsCache) settingsInputs.source;
                Objects.requireNonNull(globalCache);
                JSONObject jSONObject2;
                // Global settings are governed by their own flag, independent of the per-slot
                // lookup above, so either JSON value can be null on its own.
                if (FlagRegistry.instance.store.get(Flags.GLOBAL_ADAPTER_SETTINGS_ENABLED).booleanValue()) {
                    jSONObject2 = globalCache.globalSettings;
                } else {
                    jSONObject2 = null;
                }
                return new AdapterSettingsSignal(jSONObject, jSONObject2);
            case 2:
                NetworkSignalSource signalSource = (NetworkSignalSource) this.target;
                TelephonyManager telephonyManager = (TelephonyManager) signalSource.context.getSystemService("phone");
                String networkOperator = telephonyManager.getNetworkOperator();
                int networkType;
                // The network type is reported as 0 only on newer platforms with HIDE_NETWORK_TYPE
                // on; in all other cases it is read from the telephony manager.
                if (!PlatformVersion.isNewerPlatform() || !FlagRegistry.instance.store.get(Flags.HIDE_NETWORK_TYPE).booleanValue()) {
                    networkType = telephonyManager.getNetworkType();
                } else {
                    networkType = 0;
                }
                int phoneType = telephonyManager.getPhoneType();
                DeviceUtils deviceUtils = PlatformServices.instance.deviceUtils;
                int connectionType;
                boolean metered;
                int detailedStateOrdinal;
                // Without ACCESS_NETWORK_STATE the connection type is -2. This is distinct from
                // -1, which means the permission is held but there is no active network.
                if (DeviceUtils.hasPermission(signalSource.context, "android.permission.ACCESS_NETWORK_STATE")) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) signalSource.context.getSystemService("connectivity");
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    detailedStateOrdinal = -1;
                    if (activeNetworkInfo != null) {
                        connectionType = activeNetworkInfo.getType();
                        // The detailed state is passed as its enum ordinal and stays -1 when there
                        // is no active network.
                        detailedStateOrdinal = activeNetworkInfo.getDetailedState().ordinal();
                    } else {
                        connectionType = -1;
                    }
                    metered = connectivityManager.isActiveNetworkMetered();
                } else {
                    detailedStateOrdinal = -1;
                    connectionType = -2;
                    metered = false;
                }
                return new NetworkSignals(networkOperator, connectionType, networkType, phoneType, metered, detailedStateOrdinal);
            default:
                // Any other id treats target as a Context and builds an EventLogger for it with a
                // fixed tag and a null third argument.
                return new EventLogger((Context) this.target, "GLAS", null);
        }
    }
}
