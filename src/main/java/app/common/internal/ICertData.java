/*
 * Binder interface for a wrapped certificate and its integer version; CertDataProxy implements it.
 */
package app.common.internal;

import android.os.IInterface;
import android.os.RemoteException;

import c4.IObjectWrapper;

public interface ICertData extends IInterface {
    IObjectWrapper getCertificate() throws RemoteException;

    int getVersion() throws RemoteException;
}
