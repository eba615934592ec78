/*
 * Keeps one shared binding per ServiceKey, with any number of ServiceConnections attached to it.
 * bind and ClientSupervisorCallback change the connections map only while they hold its monitor.
 * When a connection attaches to a key that already has a state, that key's queued what-0 message
 * is cancelled; the callback uses that message to unbind states left with no connections.
 */
package app.common.internal;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.Executor;

import g4.CallbackHandler;
import z3.AvailabilityManager;

public final class ClientSupervisor extends BaseSupervisor {
    public final Context context;
    public volatile Handler handler;
    public final long bindTimeoutMs = 5000;
    public final long unbindDelayMs = 300000;
    /**
     * Shared with ClientSupervisorCallback, and in the shown code it is read and changed only
     * under its own monitor.
     */
    public final HashMap<ServiceKey, ConnectionState> connections = new HashMap<>();
    public final AvailabilityManager serviceStore = AvailabilityManager.getInstance();

    public ClientSupervisor(Context context, Looper looper) {
        ClientSupervisorCallback clientSupervisorCallback = new ClientSupervisorCallback(this);
        this.context = context.getApplicationContext();
        this.handler = new CallbackHandler(looper, clientSupervisorCallback);
    }

    @Override
    public final boolean bind(ServiceKey serviceKey, ServiceConnection serviceConnection, String str, Executor executor) {
        boolean bound;
        synchronized (this.connections) {
            ConnectionState connectionState = this.connections.get(serviceKey);
            if (connectionState == null) {
                connectionState = new ConnectionState(this, serviceKey);
                connectionState.connections.put(serviceConnection, serviceConnection);
                connectionState.bind(str, null);
                this.connections.put(serviceKey, connectionState);
            } else {
                this.handler.removeMessages(0, serviceKey);
                // A given ServiceConnection may be attached to a key only once; binding it a
                // second time throws.
                if (connectionState.connections.containsKey(serviceConnection)) {
                    String config = serviceKey.toString();
                    StringBuilder sb = new StringBuilder(config.length() + 81);
                    sb.append("Trying to bind a GmsServiceConnection that was already connected before.  config=");
                    sb.append(config);
                    throw new IllegalStateException(sb.toString());
                }
                connectionState.connections.put(serviceConnection, serviceConnection);
                // In state 1 the new connection gets the stored component and binder at once, in
                // state 2 a new bind starts, and in any other state the connection is only
                // recorded.
                int state = connectionState.state;
                if (state != 1) {
                    if (state == 2) {
                        connectionState.bind(str, null);
                    }
                } else {
                    ((ServiceConnectionCallbacks) serviceConnection).onServiceConnected(connectionState.componentName, connectionState.binder);
                }
            }
            // Returns the state's bound flag as it stands after this call, read while the lock is
            // still held.
            bound = connectionState.bound;
        }
        return bound;
    }
}
