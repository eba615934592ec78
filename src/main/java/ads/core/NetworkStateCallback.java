/*
 * Keeps the static AdUtil.networkAvailable flag in step with network callbacks, setting it on
 * onAvailable and clearing it on onLost, with each write locked on the AdUtil class.
 */
package ads.core;

import android.net.ConnectivityManager;
import android.net.Network;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(Network net) {
        synchronized (AdUtil.class) {
            AdUtil.networkAvailable = true;
        }
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network net) {
        synchronized (AdUtil.class) {
            AdUtil.networkAvailable = false;
        }
    }
}
