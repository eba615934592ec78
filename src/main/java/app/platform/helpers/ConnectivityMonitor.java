/*
 * Tracks the current network type and pushes each change to weakly held listeners. A receiver
 * registered in the constructor for connectivity changes feeds it, and notifyNetworkType compares
 * and stores the type under a lock and then notifies listeners outside that lock.
 */
package app.platform.helpers;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

import support.SwitchingReceiver;

public final class ConnectivityMonitor
{
    public static ConnectivityMonitor instance;
    public final Handler handler;
    /**
     * Listeners are held weakly, and entries whose listener has been cleared are pruned during
     * notification.
     */
    public final CopyOnWriteArrayList<WeakReference<NetworkTypeListener>> receivers;
    public final Object lock;
    public int networkType;
    
    public ConnectivityMonitor(final Context context) {
        this.handler = new Handler(Looper.getMainLooper());
        this.receivers = new CopyOnWriteArrayList<WeakReference<NetworkTypeListener>>();
        this.lock = new Object();
        this.networkType = 0;
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(new SwitchingReceiver(this, 1), intentFilter);
    }
    
    public static void notifyNetworkType(final ConnectivityMonitor connectivityMonitor, final int networkType) {
        synchronized (connectivityMonitor.lock) {
            // A repeated type, including the initial 0, notifies nobody.
            if (connectivityMonitor.networkType == networkType) {
                return;
            }
            connectivityMonitor.networkType = networkType;
        }
        // This loop runs after the lock is released. The copy-on-write iterator walks a snapshot,
        // so removing cleared references inside the loop does not disturb it.
        for (final WeakReference<NetworkTypeListener> weakReference : connectivityMonitor.receivers) {
            final NetworkTypeListener listener = weakReference.get();
            if (listener != null) {
                listener.onNetworkTypeChanged(networkType);
            }
            else {
                connectivityMonitor.receivers.remove(weakReference);
            }
        }
    }
}
