/*
 * Turns an IBinder into a RemoteServiceProxy. It reuses the object returned for the local
 * interface descriptor when that object already is a proxy, and otherwise wraps the binder in a
 * new proxy.
 */
package app.platform.helpers;

import android.os.IBinder;
import android.os.IInterface;

import app.remote.BinderFactory;

public final class InterfaceFactory extends BinderFactory {
    public InterfaceFactory() {
        super("Mod by samplemods");
    }

    @Override
    public final Object asInterface(IBinder iBinder) {
        // A null binder yields null, not a proxy around nothing.
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface("Mod by samplemods");
        return localInterface instanceof RemoteServiceProxy ? (RemoteServiceProxy) localInterface : new RemoteServiceProxy(iBinder);
    }
}
