/*
 * Runs one of several background jobs chosen by kind, with target and argument cast to what that
 * job needs. The jobs are: resolving the web view user agent, reporting audio track metadata,
 * loading a URL, piping a byte array to a stream with a length prefix, delivering adapter statuses
 * to an initialization callback, or calling into a measurement service.
 */
package ads.core;

import android.content.Context;
import android.os.RemoteException;
import android.webkit.WebView;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import app.platform.helpers.AdVideoPlayer;
import app.platform.helpers.AdapterStatusManager;
import app.platform.helpers.AppEnvironment;
import app.platform.helpers.CrashReporter;
import app.platform.helpers.EventSink;
import app.platform.helpers.FlagRegistry;
import app.platform.helpers.Flags;
import app.platform.helpers.InitializationCallback;
import app.platform.helpers.PlatformInfo;
import app.platform.helpers.PlayerEventSink;
import app.platform.helpers.PlayerListener;
import app.platform.helpers.TrackFormat;
import app.platform.helpers.WebViewHolder;

import logging.AdLog;
import measurement.MeasurementCallback;
import services.AdServices;
import video.PlayerEventRelay;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public BackgroundTask(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Same as the first constructor with target and argument passed in the other order; the last
     * parameter is not stored.
     */
    public BackgroundTask(Object argument, Object target, int kind, android.support.v4.media.a_2 marker) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                AdUtil adUtil = (AdUtil) this.target;
                Context context = (Context) this.argument;
                // The value is stored before notifyAll, so any thread woken from waiting on this
                // lock finds userAgent already set.
                synchronized (adUtil.userAgentLock) {
                    String agent;
                    try {
                        agent = new WebView(context).getSettings().getUserAgentString();
                    } catch (Throwable th) {
                        // Any Throwable while creating the WebView, not only exceptions, falls
                        // back to the default user agent.
                        agent = AdUtil.getDefaultUserAgent();
                    }
                    adUtil.userAgent = agent;
                    adUtil.userAgentLock.notifyAll();
                }
                return;
            }
            case 1: {
                int sdk = PlatformInfo.sdkInt;
                return;
            }
            case 2: {
                PlayerListener playerListener = (PlayerListener) ((PlayerEventRelay) this.target).listener;
                TrackFormat format = (TrackFormat) this.argument;

                EventSink eventSink = (PlayerEventSink) ((AdVideoPlayer) playerListener).eventSinkRef.get();
                // Metadata is sent only when the flag is on and both the sink and the format are
                // present; otherwise the task does nothing.
                if (FlagRegistry.instance.reader.get(Flags.reportAudioMetadata).booleanValue()
                        && eventSink != null
                        && format != null) {
                    HashMap metadata = new HashMap<>();
                    metadata.put("audioMime", format.containerMimeType);
                    metadata.put("audioSampleMime", format.sampleMimeType);
                    metadata.put("audioCodec", format.codecs);
                    eventSink.dispatchEvent("onMetadataEvent", metadata);
                }
                return;
            }
            case 3:
                break;
            case 4: {
                WebViewHolder holder = (WebViewHolder) this.argument;
                String url = (String) this.target;
                holder.webView.loadUrl(url);
                return;
            }
            case 5: {
                byte[] bytes = (byte[]) this.target;
                final OutputStream outputStream = (OutputStream) this.argument;
                DataOutputStream dataStream = null;
                try {
                    dataStream = new DataOutputStream(outputStream);
                    // DataOutputStream writes the length as four big-endian bytes before the
                    // payload, so 10 bytes go out as 00 00 00 0A followed by the 10 bytes, 14 in
                    // all.
                    dataStream.writeInt(bytes.length);
                    dataStream.write(bytes);
                } catch (IOException e) {
                    // Write failures are logged and reported with a fixed tag rather than thrown.
                    AdLog.error("Error transporting the ad response", e);
                    AppEnvironment environment = AdServices.instance.environment;
                    CrashReporter.getInstance(environment.context, environment.versionInfo).report(e, "LargeParcelTeleporter.pipeData.1");
                } finally {
                    // Close quietly; the raw stream is closed only when it was never wrapped
                    if (dataStream == null) {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException iOException) {
                            }
                        }
                    } else {
                        // Closing the wrapper also closes outputStream, so the stream is closed on
                        // success and failure alike; close errors are ignored.
                        try {
                            dataStream.close();
                        } catch (IOException iOException2) {
                        }
                    }
                }
                return;
            }
            case 6: {
                InitializationCallback callback = (InitializationCallback) this.target;
                AdapterStatusManager adapterStatusManager = (AdapterStatusManager) this.argument;
                try {
                    // A RemoteException from the callback is logged and the task ends; nothing is
                    // retried.
                    callback.onInitialized(adapterStatusManager.getAdapterStatuses());
                    return;
                } catch (RemoteException e) {
                    AdLog.error("", e);
                    return;
                }
            }
            // Every other kind, including values below 0 or above 6, expects an
            // AppMeasurementDynamiteService target and a MeasurementCallback argument.
            default: {
                ((AppMeasurementDynamiteService) this.target).r.A().C((MeasurementCallback) this.argument, ((AppMeasurementDynamiteService) this.target).r.a());
                return;
            }
        }
    }
}
