/*
 * Implements several callback interfaces with one class. Each method casts the payload to the type
 * it needs, and some methods also branch on kind. On a given instance only the methods whose casts
 * match the payload can run; the others fail with ClassCastException. The roles cover failure
 * reporting, listener fan-out, loader startup, offline database work, event logging and fetching
 * an adapter's controller.
 */
package app.platform.helpers;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Objects;

import ads.AdsServices;
import measurement.EventInterceptor;
import measurement.EventLogger;
import measurement.MeasurementGuard;
import support.SwitchingRunnable;
import util.ListUtils;

public final class MultiCallback implements ResultCallback, ListenerCallback, RequestLoader, PlaybackCallback, AdapterSource, EventInterceptor
{
    public final Object payload;
    public final int kind;
    
    public MultiCallback(final Object payload, final int kind) {
        this.payload = payload;
        this.kind = kind;
    }
    
    @Override
    public final void logEvent(final String s, final String s2, final Bundle bundle) {
        // Only a null or empty name reaches the internal log call, which records the bundle under
        // origin auto and name _err.
        if (!TextUtils.isEmpty(s)) {
            Objects.requireNonNull((EventLogger)this.payload);
            MeasurementGuard.check();
            throw null;
        }
        ((EventLogger)this.payload).logInternal("auto", "_err", bundle);
    }
    
    @Override
    public void onFailure(final Throwable t) {
        // Kind 0 treats the payload as a tag and passes the throwable to the exception reporter.
        // Any other kind only logs the message.
        switch (this.kind) {
            case 0: {
                final AppState state = AdsServices.instance.appState;
                final String tag = (String)this.payload;
                ExceptionReporter.getInstance(state.context, state.versionInfo).report(t, tag);
                return;
            }
            default: {
                // String.valueOf turns a null message into the text null, so the prefix is logged
                // alone only for an empty message.
                final String value = String.valueOf(t.getMessage());
                ListUtils.error((value.length() != 0) ? "Failed to get offline signal database: ".concat(value) : new String("Failed to get offline signal database: "));
                return;
            }
        }
    }
    
    public void notifyState(final boolean b, final long n) {
        // Nothing happens when the owner has no listener set.
        final StateListener listener = ((StateOwner)this.payload).stateListener;
        if (listener != null) {
            listener.onStateChanged(b, n);
        }
    }
    
    @Override
    public PendingResult load(final ParcelableRequestInfo parcelableRequestInfo) {
        final SignalLoader loader = (SignalLoader)((LoaderHolder)this.payload).loader;
        final String tag = parcelableRequestInfo.tag;
        // Under the loader's lock only states 1 and 3 may proceed; any other state yields a failed
        // result.
        synchronized (loader.lock) {
            final int state = loader.state;
            if (state != 1 && state != 3) {
                final LoaderStateException error = new LoaderStateException(2);
                return new FailedResult<>(error);
            }
            // A loader that has already started returns its existing result, so repeated loads
            // share one outcome and connect only once.
            if (loader.started) {
                return loader.result;
            }
            // State, flag and tag are all set inside the lock before connecting, so a concurrent
            // call sees the loader as started.
            loader.state = 3;
            loader.started = true;
            loader.requestTag = tag;
            loader.connector.connect();
            final SettableResult result = loader.result;
            // When the result completes, a SwitchingRunnable with code 4 runs on the background
            // executor.
            result.delegate.addListener(new SwitchingRunnable(loader, 4), AppExecutors.background);
            return loader.result;
        }
    }
    
    @Override
    public void accept(final Object o) {
        switch (this.kind) {
            case 2: {
                final AdMetadata metadata = (AdMetadata)this.payload;
                ((MetadataListener)o).onMetadata(metadata);
                return;
            }
            // Every kind other than 2 treats the payload as an AdValue and passes it to a
            // paid-event listener.
            default: {
                final AdValue adValue = (AdValue)this.payload;
                ((PaidEventListener)o).onPaidEvent(adValue);
                return;
            }
        }
    }
    
    @Override
    public void useDatabase(final Object o) {
        // Kind 0 ignores the database. Other kinds run the payload function and log any exception
        // instead of rethrowing it.
        if (this.kind != 0) {
            final SQLiteDatabase database = (SQLiteDatabase)o;
            try {
                ((DatabaseFunction)this.payload).apply(database);
                return;
            }
            catch (Exception ex) {
                final String value = String.valueOf(ex.getMessage());
                ListUtils.error((value.length() != 0) ? "Error executing function on offline signal database: ".concat(value) : new String("Error executing function on offline signal database: "));
                return;
            }
        }
    }
    
    @Override
    public ControllerRemote fetch() throws AdapterException {
        final AdapterHandle handle = (AdapterHandle)this.payload;
        // A null handle throws NullPointerException before the try, so it is not wrapped. Any
        // throwable from getController becomes an AdapterException.
        Objects.requireNonNull(handle);
        try {
            return handle.adapter.getController();
        }
        catch (Throwable e) {
            throw new AdapterException(e);
        }
    }
}
