/*
 * Reads typed flags from three backing stores: a Bundle, a JSON configuration and
 * SharedPreferences. The choice depends on each flag's source. readFlag first waits for the ready
 * signal, then returns the flag's default until both loaded and prefs are set. The JSON
 * configuration is reloaded whenever the "flag_configuration" preference changes.
 */
package app.platform.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.StrictMode;

import org.json.JSONException;
import org.json.JSONObject;

public final class FlagStore implements SharedPreferences.OnSharedPreferenceChangeListener {
    public Context context;
    public volatile boolean initialized = false;
    public final Object lock = new Object();
    public final ConditionVariable ready = new ConditionVariable();
    public volatile boolean loaded = false;
    public SharedPreferences prefs = null;
    public Bundle extras = new Bundle();
    public JSONObject configuration = new JSONObject();

    public final <T> T readFlag(Flag<T> flag) {
        // The wait is bounded at 5000 ms. On timeout it throws only if initialization never began.
        // If initialization has begun but is slow, the read goes on and may return the default
        // below.
        if (!ready.block(5000L)) {
            synchronized (this.lock) {
                if (!initialized) {
                    throw new IllegalStateException("Flags.initialize() was not called!");
                }
            }
        }
        // The check is repeated under the lock so that it sees the state published by whoever is
        // loading. Until loading is done, every flag reads as its default.
        if (!loaded || prefs == null) {
            synchronized (this.lock) {
                if (!loaded || prefs == null) {
                    return flag.defaultValue;
                }
            }
        }
        // source 2 reads from the bundle, source 1 from the JSON configuration, anything else from preferences
        int source = flag.source;
        if (source == 2) {
            Bundle extras = this.extras;
            if (extras == null) {
                return flag.defaultValue;
            }
            return flag.readFromBundle(extras);
        }
        // A source-1 flag whose key is missing from the JSON falls through to SharedPreferences.
        // Source 0 and any unknown source read there directly.
        if (source == 1 && configuration.has(flag.key)) {
            return flag.readFromJson(configuration);
        }
        StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
        try {
            // SharedPreferences access may touch disk, so StrictMode is relaxed just for this
            // read. The finally block restores the caller's original policy even if the read
            // throws.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitDiskReads()
                    .permitDiskWrites().build());
            return flag.readFromPreferences(prefs);
        } finally {
            StrictMode.setThreadPolicy(threadPolicy);
        }
    }

    public final void loadConfiguration() {
        if (this.prefs == null) {
            return;
        }
        try {
            // The JSON text is produced by FlagStoreTask (mode 1) run through CallableRunner. Only
            // a successful parse replaces the configuration, so malformed text keeps the last good
            // one.
            String json = (String) CallableRunner.run(new FlagStoreTask(this, 1));
            this.configuration = new JSONObject(json);
        } catch (JSONException ignored) {
            // keep the previous configuration
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("flag_configuration".equals(key)) {
            loadConfiguration();
        }
    }
}
