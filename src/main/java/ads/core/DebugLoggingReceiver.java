/*
 * On any broadcast, marks cached debug-logging enablement as stale by clearing both DebugLogger
 * flags under their shared lock, logs a warning, then passes the context on.
 */
package ads.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.platform.helpers.DebugLogger;

import logging.AdLog;

public final class DebugLoggingReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        synchronized (DebugLogger.lock) {
            DebugLogger.checked = false;
            DebugLogger.enabled = false;
            AdLog.warn("Ad debug logging enablement is out of date.");
        }
        androidx.appcompat.widget.m_2.d(context);
    }
}
