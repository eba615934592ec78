/*
 * Client side of the certificate-data binder interface: each call transacts a parcel from
 * obtainParcel under code 1 for the certificate or code 2 for the version, the same codes
 * CertDataStub dispatches on.
 */
package app.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import c4.IObjectWrapper;
import app.platform.helpers.WrapperAdapter;
import g4.BinderProxy;

public final class CertDataProxy extends BinderProxy implements ICertData {
    public CertDataProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.ICertData");
    }

    @Override // app.common.internal.ICertData
    public final int getVersion() throws RemoteException {
        Parcel reply = transactAndRead(2, obtainParcel());
        // The int is read before the reply is recycled, since a recycled parcel can be reused.
        int version = reply.readInt();
        reply.recycle();
        return version;
    }

    @Override // app.common.internal.ICertData
    public final IObjectWrapper getCertificate() throws RemoteException {
        return WrapperAdapter.asWrapper(transactAndRead(1, obtainParcel()));
    }
}
