/*
 * Binder interface for certificate checks: a signing flag, a certificate query that returns a
 * response, and verification of a request against a wrapped object.
 */
package app.common.internal;

import android.os.IInterface;
import android.os.RemoteException;

import c4.IObjectWrapper;
import u3.CertificateRequest;
import u3.CertificateResponse;
import u3.VerifyRequest;

public interface IGoogleCertsApi extends IInterface {
    boolean isGoogleSigned() throws RemoteException;

    CertificateResponse queryCertificate(CertificateRequest certificateRequest) throws RemoteException;

    boolean verifyCertificate(VerifyRequest verifyRequest, IObjectWrapper iObjectWrapper) throws RemoteException;
}
