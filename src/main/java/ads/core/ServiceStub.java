/*
 * Server side of ServiceInterface: it unpacks each incoming parcel in the order ServiceProxy wrote
 * it and calls the abstract method that subclasses implement.
 */
package ads.core;

import android.os.Parcel;

import app.platform.helpers.BinderStubBase;
import app.platform.helpers.ParcelUtil;

import dynamic.ObjectWrapper;

public abstract class ServiceStub extends BinderStubBase implements ServiceInterface {
    public ServiceStub() {
        super("Mod by examplemods");
    }

    @Override // BinderStubBase
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Code 1 reads the binder and then the two strings in write order, and replies 1 or 0.
        // Code 2 resets with no result. Any other code returns false, marking the transaction as
        // not handled here.
        if (code == 1) {
            boolean allowed = isAllowed(ObjectWrapper.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readString());
            reply.writeNoException();
            ClassLoader classLoader = ParcelUtil.classLoader;
            reply.writeInt(allowed ? 1 : 0);
        } else if (code != 2) {
            return false;
        } else {
            resetState(ObjectWrapper.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
        }
        return true;
    }
}
