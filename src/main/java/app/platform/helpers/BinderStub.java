/*
 * Binder stub that reads a callback binder and a request string from transaction 1 and passes both
 * to the subclass. The subclass must be a RequestHandlerService.
 */
package app.platform.helpers;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class BinderStub extends BinderStubBase implements RequestHandler {
    public BinderStub() {
        super("Mod by samplemods");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        RequestCallback callback;
        // Other codes return false without reading the parcel.
        if (code != 1) {
            return false;
        }
        IBinder binder = data.readStrongBinder();
        if (binder == null) {
            callback = null;
        } else {
            // A callback in the same process is used directly, and a remote binder is wrapped in
            // RequestCallbackProxy. A null binder yields a null callback.
            IInterface localInterface = binder.queryLocalInterface("Mod by samplemods");
            if (localInterface instanceof RequestCallback) {
                callback = (RequestCallback) localInterface;
            } else {
                callback = new RequestCallbackProxy(binder);
            }
        }
        // The string is read after the binder, matching the order in which the caller wrote them.
        String request = data.readString();
        ((RequestHandlerService) this).handleRequest(callback, request);
        reply.writeNoException();
        return true;
    }
}
