/*
 * Client proxy for the service broker: getService packs the callbacks binder and the request into
 * a parcel, sends it as transaction 46 and rethrows any failure unchecked.
 */
package app.common.internal;

import android.os.IBinder;
import android.os.Parcel;

import g4.BinderStub;

public final class GmsServiceBrokerProxy implements IGmsServiceBroker {
    private final IBinder remote;

    public GmsServiceBrokerProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override // app.common.internal.IGmsServiceBroker
    public final void getService(IServiceCallbacks iServiceCallbacks, GetServiceRequest getServiceRequest) {
        try {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
                obtain.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                // The callbacks object must be a BinderStub, or this cast throws
                // ClassCastException.
                obtain.writeStrongBinder((BinderStub)iServiceCallbacks);
                // The 1 written ahead of the request marks it as non-null, in the layout that
                // AIDL-generated code uses.
                obtain.writeInt(1);
                ParcelableWriter.writeParcelable(getServiceRequest, obtain, 0);
                this.remote.transact(46, obtain, obtain2, 0);
                // Rethrows any exception the remote side wrote into the reply.
                obtain2.readException();
            } finally {
                obtain2.recycle();
                obtain.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as RemoteException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
