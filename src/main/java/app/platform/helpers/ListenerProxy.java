/*
 * Binder client that sends a RemoteListener across process boundaries. It writes the listener's
 * interface into a parcel and sends it as transaction code 1 under the shared descriptor.
 */
package app.platform.helpers;

import android.os.IBinder;
import android.os.Parcel;

public final class ListenerProxy extends BinderProxyBase implements RemoteNotifier {
    public ListenerProxy(IBinder iBinder) {
        super(iBinder, "Mod by samplemods");
    }

    @Override
    public final void notifyListener(RemoteListener listener) {
        Parcel data = obtainData();
        ParcelHelper.writeInterface(data, listener);
        sendTransaction(1, data);
    }
}
