/*
 * Handles the supervisor's two handler messages, each carrying a ServiceKey in obj and each run
 * under the connections lock. What 0 releases a key that has no connections left, and what 1
 * treats a state still at 3 as a timed-out bind. Any other what returns false, which lets the
 * Handler fall back to its own handling; both known kinds return true even when nothing matched.
 */
package app.common.internal;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Objects;

public final class ClientSupervisorCallback implements Handler.Callback {
    public final ClientSupervisor supervisor;

    public ClientSupervisorCallback(ClientSupervisor clientSupervisor) {
        this.supervisor = clientSupervisor;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        int what = message.what;
        if (what != 0) {
            if (what != 1) {
                return false;
            }
            synchronized (this.supervisor.connections) {
                ServiceKey serviceKey = (ServiceKey) message.obj;
                ConnectionState connectionState = this.supervisor.connections.get(serviceKey);
                // A key that is no longer mapped, or a state other than 3, is left alone.
                if (connectionState != null && connectionState.state == 3) {
                    String key = String.valueOf(serviceKey);
                    StringBuilder sb = new StringBuilder(key.length() + 47);
                    sb.append("Timeout waiting for ServiceConnection callback ");
                    sb.append(key);
                    // A new Exception is built only so the log entry carries the current stack
                    // trace.
                    Exception exc = new Exception();
                    Log.e("GmsClientSupervisor", sb.toString(), exc);
                    ComponentName componentName = connectionState.componentName;
                    if (componentName == null) {
                        Objects.requireNonNull(serviceKey);
                        componentName = null;
                    }
                    // With no known component, a placeholder built from the key's package name and
                    // the class "unknown" is passed on; a null package name throws
                    // NullPointerException.
                    if (componentName == null) {
                        String packageName = serviceKey.packageName;
                        Objects.requireNonNull(packageName, "null reference");
                        componentName = new ComponentName(packageName, "unknown");
                    }
                    connectionState.onServiceDisconnected(componentName);
                }
            }
            return true;
        }
        synchronized (this.supervisor.connections) {
            ServiceKey serviceKey = (ServiceKey) message.obj;
            ConnectionState connectionState = this.supervisor.connections.get(serviceKey);
            // A key that has gained connections again keeps its state and stays in the map.
            if (connectionState != null && connectionState.connections.isEmpty()) {
                if (connectionState.bound) {
                    // The pending what-1 timeout is cancelled first, so it cannot fire for a state
                    // that is being unbound.
                    connectionState.owner.handler.removeMessages(1, connectionState.key);
                    ClientSupervisor clientSupervisor = connectionState.owner;
                    clientSupervisor.serviceStore.unbind(clientSupervisor.context, connectionState);
                    connectionState.bound = false;
                    connectionState.state = 2;
                }
                this.supervisor.connections.remove(serviceKey);
            }
        }
        return true;
    }
}
