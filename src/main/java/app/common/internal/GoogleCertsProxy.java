/*
 * Client proxy for the certificates interface: isGoogleSigned, queryCertificate and
 * verifyCertificate send codes 7, 6 and 5 through transactAndRead. Each then reads a boolean or a
 * parcelable from the reply and recycles it.
 */
package app.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import c4.IObjectWrapper;
import g4.BinderProxy;
import g4.ParcelUtils;
import u3.CertificateRequest;
import u3.CertificateResponse;
import u3.VerifyRequest;

public final class GoogleCertsProxy extends BinderProxy implements IGoogleCertsApi {
    public GoogleCertsProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
    }

    @Override // app.common.internal.IGoogleCertsApi
    public final boolean isGoogleSigned() throws RemoteException {
        Parcel reply = transactAndRead(7, obtainParcel());
        // Any nonzero int reads as true.
        boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }

    @Override // app.common.internal.IGoogleCertsApi
    public final CertificateResponse queryCertificate(CertificateRequest certificateRequest) throws RemoteException {
        Parcel data = obtainParcel();
        // The 1 written before the request marks it as non-null.
        data.writeInt(1);
        certificateRequest.writeToParcel(data, 0);
        Parcel reply = transactAndRead(6, data);
        // The response is read through its CREATOR before the reply is recycled.
        CertificateResponse certificateResponse = ParcelUtils.readParcelable(reply, CertificateResponse.CREATOR);
        reply.recycle();
        return certificateResponse;
    }

    @Override // app.common.internal.IGoogleCertsApi
    public final boolean verifyCertificate(VerifyRequest verifyRequest, IObjectWrapper iObjectWrapper) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeInt(1);
        verifyRequest.writeToParcel(data, 0);
        // The wrapper is written after the request, and the receiving side must read the two in
        // this order.
        ParcelUtils.writeWrapper(data, iObjectWrapper);
        Parcel reply = transactAndRead(5, data);
        boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }
}
