package app.platform.helpers;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class BinderStub extends BinderStubBase implements RequestHandler {
    public BinderStub() {
        super("Mod by samplemods");
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        RequestCallback callback;
        if (i != 1) {
            return false;
        }
        IBinder binder = parcel.readStrongBinder();
        if (binder == null) {
            callback = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("Mod by samplemods");
            if (localInterface instanceof RequestCallback) {
                callback = (RequestCallback) localInterface;
            } else {
                callback = new RequestCallbackProxy(binder);
            }
        }
        String string = parcel.readString();
        ((RequestHandlerService) this).handleRequest(callback, string);
        parcel2.writeNoException();
        return true;
    }
}
