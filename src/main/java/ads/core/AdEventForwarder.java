/*
 * Adapts several callback interfaces onto one object whose behaviour is chosen by kind, with two
 * untyped slots, owner and data, cast to whatever each callback needs. With kind 4 it chains
 * pending results one after another on the load state's executor and finishes the load on failure.
 * Other kinds register a web view handler, or fire load, measurement, event or mediation-error
 * callbacks. Callers must pair each kind with owner and data of the types the chosen callback
 * casts to, or a ClassCastException follows.
 */
package ads.core;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import app.platform.helpers.AdLoadState;
import app.platform.helpers.AdResponses;
import app.platform.helpers.AdWebView;
import app.platform.helpers.AdWebViewClient;
import app.platform.helpers.CallbackRunnable;
import app.platform.helpers.ChainedFunction;
import app.platform.helpers.CompletionTask;
import app.platform.helpers.ErrorForwarder;
import app.platform.helpers.EventHandler;
import app.platform.helpers.FutureUtils;
import app.platform.helpers.ListenableResult;
import app.platform.helpers.ListenerRunnable;
import app.platform.helpers.LoadListener;
import app.platform.helpers.LoadSignal;
import app.platform.helpers.MeasurementProxy;
import app.platform.helpers.MeasurementProxyConsumer;
import app.platform.helpers.MediationAdListener;
import app.platform.helpers.MediationAdapterWrapper;
import app.platform.helpers.NamedSource;
import app.platform.helpers.ResultCallback;
import app.platform.helpers.StringCallback;

import errors.AdErrorInfo;
import logging.AdLog;
import mediation.LoadFailureCallback;
import services.AdServices;

import java.util.List;
import java.util.concurrent.Executor;

public final class AdEventForwarder implements MeasurementProxyConsumer, LoadFailureCallback, StringCallback, ResultCallback, LoadListener {
    public final int kind;
    public final Object owner;
    public final Object data;

    public AdEventForwarder(Object owner, Object data, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    /**
     * Sets the same fields as the first constructor, with the first two parameters in the other
     * order; the last parameter only separates the signatures and is not stored.
     */
    public AdEventForwarder(Object data, Object owner, int kind, android.support.v4.media.a_2 marker) {
        this.kind = kind;
        this.data = data;
        this.owner = owner;
    }

    /**
     * Sets kind 1 so toString returns the source's name; if getName throws RemoteException, the
     * error is logged and data stays null.
     */
    public AdEventForwarder(NamedSource source) {
        this.kind = 1;
        this.owner = source;
        String name = null;
        try {
            name = source.getName();
        } catch (RemoteException exception) {
            AdLog.error("", exception);
        }
        this.data = name;
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (kind) {
            case 4: {
                AdResponses responses = (AdResponses) obj;
                AdLoadState loadState = (AdLoadState) data;
                List pending = responses.futures;
                ResultCallback callback = (ResultCallback) owner;
                // A null or empty list takes the else branch, which only runs CallbackRunnable on
                // the executor.
                if (pending != null && !pending.isEmpty()) {
                    ListenableResult chain = FutureUtils.immediate(null);
                    for (ListenableResult next : (List<ListenableResult>) pending) {
                        // Each pass wraps the previous stage: catching sends that stage's failure
                        // to ErrorForwarder, then transformAsync starts ChainedFunction for the
                        // next result. With three pending results, the third stage waits on the
                        // second, which waits on the first.
                        chain = FutureUtils.transformAsync(
                                FutureUtils.catching(chain, Throwable.class, new ErrorForwarder(callback), loadState.executor),
                                new ChainedFunction(loadState, callback, next, 0), loadState.executor);
                    }
                    CompletionTask completion = new CompletionTask(loadState, callback, 2);
                    Executor executor = loadState.executor;
                    // CompletionTask runs only after the whole chain settles, on the same
                    // executor.
                    chain.addListener(new ListenerRunnable(chain, completion, 2), executor);
                } else {
                    loadState.executor.execute(new CallbackRunnable(callback, 2));
                }
                return;
            }
            default: {
                AdWebView webView = (AdWebView) obj;
                // Every kind other than 4 treats obj as the web view and registers owner as the
                // handler for the name held in data.
                webView.addHandler((String) data, (EventHandler) owner);
                return;
            }
        }
    }

    @Override
    public final void onLoadChanged(boolean loaded) {
        // The loaded flag is ignored; the signal fires first, then the web view and then its
        // client are told the content loaded.
        LoadSignal signal = (LoadSignal) owner;
        AdWebView webView = (AdWebView) data;
        signal.signal();
        webView.onLoaded();
        ((AdWebViewClient) webView.getAdWebViewClient()).onContentLoaded();
    }

    @Override
    public final void acceptProxy(MeasurementProxy proxy) {
        // Logs an event with origin am, data as the event name and owner as its parameter Bundle.
        proxy.logEvent("am", (String) this.data, (Bundle) this.owner);
    }

    @Override
    public final void onValueReceived(String value) {
        // Forwards the received value, with owner as the Context and data as the first string.
        AdServices.instance.adUtil.sendEvent((Context) owner, (String) data, value);
    }

    /**
     * Logs the adapter and error, then notifies the listener three times in order: error parcel,
     * code with message, code alone. A RemoteException from any of these skips the rest and is
     * logged.
     */
    @Override
    public void onLoadFailed(AdErrorInfo adErrorData) {
        int code = adErrorData.code;
        String message = adErrorData.message;
        String domain = adErrorData.domain;
        try {
            String adapterName = ((MediationAdapterWrapper) data).adapter.getClass().getCanonicalName();
            // Only sizes the buffer: the lengths of the three strings plus 87 for the fixed text
            // and code. String.valueOf turns a null into "null", so sizing never throws.
            StringBuilder stringBuilder = new StringBuilder(String.valueOf(adapterName).length() +
                    87 + String.valueOf(message).length() + String.valueOf(domain).length());
            stringBuilder.append(adapterName);
            stringBuilder.append(
                    "failed to loaded mediation ad: ErrorCode = " + code);
            stringBuilder.append(". ErrorMessage = " + message);
            stringBuilder.append(". ErrorDomain = " + domain);
            AdLog.info(stringBuilder.toString());
            ((MediationAdListener) owner).onAdFailedWithError(adErrorData.toErrorParcel());
            ((MediationAdListener) owner).onAdFailedWithMessage(adErrorData.code, adErrorData.message);
            ((MediationAdListener) owner).onAdFailedWithCode(adErrorData.code);
        } catch (RemoteException e) {
            AdLog.error("", e);
        }
    }

    @Override
    public void onFailure(Throwable th) {
        switch (kind) {
            case 4:
                ((ResultCallback) owner).onFailure(th);
                // Kind 4 forwards the failure to the callback before finishing the load state;
                // every other kind ignores failures.
                AdLoadState.finish((AdLoadState) data);
                return;
            default:
                return;
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 1:
                // Only kind 1, as set by the NamedSource constructor, prints the stored name.
                return (String) data;
            default:
                return super.toString();
        }
    }
}
