/*
 * Sends HTTP requests through one process-wide request queue and returns a future for each
 * response body. The first constructed instance builds the queue under a lock. The disk cache and
 * network stack depend on a flag read after Flags.initialize. When debug logging is on, each
 * request is also logged before it is queued.
 */
package ads.core;

import android.content.Context;

import app.platform.helpers.BasicHttpNetwork;
import app.platform.helpers.CacheDirSupplier;
import app.platform.helpers.ConnectionFactory;
import app.platform.helpers.DebugLogger;
import app.platform.helpers.DiskCache;
import app.platform.helpers.FlagRegistry;
import app.platform.helpers.Flags;
import app.platform.helpers.HeaderException;
import app.platform.helpers.HttpRequestQueue;
import app.platform.helpers.ListenableResult;
import app.platform.helpers.NetworkRequestEvent;

import logging.AdLog;

import java.io.File;
import java.util.Map;

public final class VolleyRequester {
    public static final Object lock = new Object();

    public static HttpRequestQueue requestQueue;

    public VolleyRequester(Context context) {
        Context ctx = context;
        // The application context is preferred, so the static queue does not keep a short-lived
        // context such as an activity alive.
        if (ctx.getApplicationContext() != null) {
            ctx = context.getApplicationContext();
        }
        synchronized (lock) {
            // Later instances skip setup and share the existing queue, so the first construction
            // fixes the flag choice for the whole process.
            if (requestQueue == null) {
                Flags.initialize(ctx);
                HttpRequestQueue queue;
                if (FlagRegistry.instance.reader.get(Flags.useVolleyFileCache).booleanValue()) {
                    HurlNetwork hurlStack = new HurlNetwork(ctx, new ConnectionFactory());
                    // This branch uses a file cache named admob_volley under the cache directory,
                    // capped at 20971520 (20 × 1024 × 1024); the other branch uses 5242880 (5 ×
                    // 1024 × 1024).
                    queue = new HttpRequestQueue(new DiskCache(new File(ctx.getCacheDir(),
                            "admob_volley"), 20971520), hurlStack, 4);
                    queue.start();
                } else {
                    BasicHttpNetwork httpClientStack = new BasicHttpNetwork(new ConnectionFactory());
                    queue = new HttpRequestQueue(new DiskCache(
                            new CacheDirSupplier(ctx.getApplicationContext()), 5242880),
                            httpClientStack, 4);
                    queue.start();
                }
                requestQueue = queue;
            }
        }
    }

    public final ListenableResult<String> sendRequest(int method, String url,
                                                      Map<String, String> headers,
                                                      byte[] body) {
        // The future serves as both the success listener and the return value, and the error
        // listener gets the url and the same future.
        ResponseFuture<String> future = new ResponseFuture<>();
        RequestErrorListener errorListener = new RequestErrorListener(url, future);
        byte[] logBody = null;
        DebugLogger logger = new DebugLogger(null);
        AdStringRequest request = new AdStringRequest(method, url, future,
                errorListener, body, headers, logger);
        if (DebugLogger.isEnabled()) {
            try {
                Map<String, String> requestHeaders = request.getHeaders();
                if (body != null) {
                    logBody = body;
                }
                if (DebugLogger.isEnabled()) {
                    logger.logEvent("onNetworkRequest",
                            new NetworkRequestEvent(url, "GET", requestHeaders, logBody));
                }
            } catch (HeaderException e) {
                AdLog.warn(e.getMessage());
            }
        }
        // Calling this needs a constructed instance, and construction guarantees requestQueue is
        // set; the request is queued whether or not logging succeeded.
        requestQueue.add(request);
        return future;
    }
}
