/*
 * Serves as database function, completion callback and reset listener at once, and target means
 * something different in each role. On failure it is a DelayedBannerAd, as a database function it
 * is a StorageRecord, and on reset it is a HandleHolder. On success with methodId 2 the result is
 * a ReadyCallback; otherwise target is a HandleHolder.
 */
package app.platform.helpers;

import android.database.sqlite.SQLiteDatabase;

import app.platform.errors.AdErrors;

/**
 * Callback with several roles, selected by {@code methodId}.
 */
public final class CallbackAdapter implements DatabaseFunction, CompletionCallback, ResetListener {

    public final int methodId;
    public final Object target;

    public CallbackAdapter(Object target, int methodId) {
        this.methodId = methodId;
        this.target = target;
    }

    @Override
    public void onFailure(Throwable throwable) {
        // The throwable is converted with the banner's own error settings, handed to its listener,
        // and then reported with the same code.
        AdError error = AdErrors.fromThrowable(throwable, ((DelayedBannerAd) target).adContext.getConfig().errorSettings);
        ((DelayedBannerAd) target).listener.onAdFailed(error);
        ErrorReporter.report(error.code, throwable, "DelayedBannerAd.onFailure");
    }

    @Override
    public Object apply(Object input) {
        StorageRecord task = (StorageRecord) target;
        // input must be the SQLiteDatabase the function is applied to. The return value is always
        // null, so callers get nothing back.
        StorageOps.applyChange((SQLiteDatabase) input, task);
        return null;
    }

    @Override
    public void onSuccess(Object result) {
        // methodId 2 treats the result as a ReadyCallback to notify; every other id treats it as
        // an ActiveHandle to store and activate.
        switch (this.methodId) {
            case 2:
                ((ReadyCallback) result).onReady();
                return;
            default:
                ActiveHandle handle = (ActiveHandle) result;
                // Storing and activating under the holder's lock keeps onReset, which clears the
                // handle under the same lock, from running between the two steps.
                synchronized ((HandleHolder) target) {
                    ((HandleHolder) target).handle = handle;
                    ((HandleHolder) target).handle.activate();
                }
                return;
        }
    }

    @Override
    public void onReset() {
        synchronized ((HandleHolder) target) {
            ((HandleHolder) target).handle = null;
        }
    }
}
