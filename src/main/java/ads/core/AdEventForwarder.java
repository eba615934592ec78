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

/**
 * One object serves several callback interfaces; kind picks the behaviour in onSuccess, onFailure
 * and toString, and the other callbacks ignore it.
 */
public final class AdEventForwarder implements MeasurementProxyConsumer, LoadFailureCallback, StringCallback, ResultCallback, LoadListener {
    public final int kind;
    public final Object owner;
    public final Object data;

    public AdEventForwarder(Object obj_owner, Object obj_data, int int_kind) {
        kind = int_kind;
        owner = obj_owner;
        data = obj_data;
    }

    /**
     * Same fields as the other constructor with data first; the marker parameter only selects this
     * overload.
     */
    public AdEventForwarder(Object obj_data, Object obj_owner, int int_kind, android.support.v4.media.a_2 marker) {
        kind = int_kind;
        data = obj_data;
        owner = obj_owner;
    }

    /**
     * Kind 1 keeps the source's name as data for toString; if getName throws, data stays null.
     */
    public AdEventForwarder(NamedSource billing_client) {
        this.kind = 1;
        this.owner = billing_client;
        String sku = null;
        try {
            sku = billing_client.getName();
        } catch (RemoteException exception) {
            AdLog.error("", exception);
        }
        this.data = sku;
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (kind) {
            case 4: {
                AdResponses responses = (AdResponses) obj;
                AdLoadState loadState = (AdLoadState) data;
                List pending = responses.futures;
                ResultCallback callback = (ResultCallback) owner;
                // Futures run one after another: each step first catches a failure of the chain so
                // far through ErrorForwarder, then ChainedFunction moves on to the next future.
                if (pending != null && !pending.isEmpty()) {
                    ListenableResult chain = FutureUtils.immediate(null);
                    for (ListenableResult next : (List<ListenableResult>) pending) {
                        chain = FutureUtils.transformAsync(
                                FutureUtils.catching(chain, Throwable.class, new ErrorForwarder(callback), loadState.executor),
                                new ChainedFunction(loadState, callback, next, 0), loadState.executor);
                    }
                    // The completion runs on the load state's executor once the whole chain has
                    // settled.
                    CompletionTask completion = new CompletionTask(loadState, callback, 2);
                    Executor executor = loadState.executor;
                    chain.addListener(new ListenerRunnable(chain, completion, 2), executor);
                } else {
                    // With no pending futures the callback is run straight on the executor.
                    loadState.executor.execute(new CallbackRunnable(callback, 2));
                }
                return;
            }
            default: {
                // Registers the handler on the web view under the name held in data.
                AdWebView webView = (AdWebView) obj;
                webView.addHandler((String) data, (EventHandler) owner);
                return;
            }
        }
    }

    @Override
    public final void onLoadChanged(boolean bool) {
        LoadSignal signal = (LoadSignal) owner;
        AdWebView webView = (AdWebView) data;
        // Order: signal waiters, then mark the view loaded, then tell its client.
        signal.signal();
        webView.onLoaded();
        ((AdWebViewClient) webView.getAdWebViewClient()).onContentLoaded();
    }

    @Override
    public final void acceptProxy(MeasurementProxy prov) {
        prov.logEvent("am", (String) this.data, (Bundle) this.owner);
    }

    @Override
    public final void onValueReceived(String dummy) {
        AdServices.instance.adUtil.sendEvent((Context) owner, (String) data, dummy);
    }

    @Override
    public void onLoadFailed(AdErrorInfo adErrorData) {
        int err_c = adErrorData.code;
        String err_m = adErrorData.message;
        String err_d = adErrorData.domain;
        // The listener gets three failure callbacks in turn; a RemoteException from any one skips
        // the rest and is logged.
        try {
            String q_name = ((MediationAdapterWrapper) data).adapter.getClass().getCanonicalName();
            // Capacity estimate: name length + 87 for the fixed text + message and domain lengths;
            // a null counts as "null", i.e. 4.
            StringBuilder stringBuilder = new StringBuilder(String.valueOf(q_name).length() +
                    87 + String.valueOf(err_m).length() + String.valueOf(err_d).length());
            stringBuilder.append(q_name);
            stringBuilder.append(
                    "failed to loaded mediation ad: ErrorCode = " + err_c);
            stringBuilder.append(". ErrorMessage = " + err_m);
            stringBuilder.append(". ErrorDomain = " + err_d);
            AdLog.info(stringBuilder.toString());
            ((MediationAdListener) owner).onAdFailedWithError(adErrorData.toErrorParcel());
            ((MediationAdListener) owner).onAdFailedWithMessage(adErrorData.code, adErrorData.message);
            ((MediationAdListener) owner).onAdFailedWithCode(adErrorData.code);
        } catch (RemoteException eI) {
            AdLog.error("", eI);
        }
    }

    @Override
    public void onFailure(Throwable th) {
        switch (kind) {
            // Kind 4 reports the failure and then finishes the load state; other kinds ignore
            // failures.
            case 4:
                ((ResultCallback) owner).onFailure(th);
                AdLoadState.finish((AdLoadState) data);
                return;
            default:
                return;
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            // Kind 1 prints the cached name, which may be null.
            case 1:
                return (String) data;
            default:
                return super.toString();
        }
    }
}
