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

/**
 * Proxy for certificate checks; codes 5, 6 and 7 must match the remote interface.
 */
public final class GoogleCertsProxy extends BinderProxy implements IGoogleCertsApi {
    public GoogleCertsProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
    }

    @Override // app.common.internal.IGoogleCertsApi
    public final boolean isGoogleSigned() throws RemoteException {
        Parcel transactAndRead = transactAndRead(7, obtainParcel());
        int i = ParcelUtils.FLAG;
        // Any nonzero reply int counts as true.
        boolean z = transactAndRead.readInt() != 0;
        transactAndRead.recycle();
        return z;
    }

    @Override // app.common.internal.IGoogleCertsApi
    public final CertificateResponse queryCertificate(CertificateRequest certificateRequest) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        int i = ParcelUtils.FLAG;
        // Non-null marker written ahead of the request body.
        obtainParcel.writeInt(1);
        certificateRequest.writeToParcel(obtainParcel, 0);
        Parcel transactAndRead = transactAndRead(6, obtainParcel);
        // The response is read through the shared parcel helper, which expects a presence marker.
        CertificateResponse certificateResponse = ParcelUtils.readParcelable(transactAndRead, CertificateResponse.CREATOR);
        transactAndRead.recycle();
        return certificateResponse;
    }

    @Override // app.common.internal.IGoogleCertsApi
    public final boolean verifyCertificate(VerifyRequest verifyRequest, IObjectWrapper iObjectWrapper) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        int i = ParcelUtils.FLAG;
        obtainParcel.writeInt(1);
        verifyRequest.writeToParcel(obtainParcel, 0);
        // The wrapper follows the request in the order the remote side reads them.
        ParcelUtils.writeWrapper(obtainParcel, iObjectWrapper);
        Parcel transactAndRead = transactAndRead(5, obtainParcel);
        // The reply is a single int, with 0 meaning false.
        boolean z = transactAndRead.readInt() != 0;
        transactAndRead.recycle();
        return z;
    }
}
