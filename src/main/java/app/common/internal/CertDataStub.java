/*
 * Server side of the certificate-data interface: code 1 is answered with the wrapped certificate
 * and code 2 with the version field, and any other code returns false as unhandled.
 */
package app.common.internal;

import android.os.Parcel;

import c4.IObjectWrapper;
import g4.BinderStub;
import g4.ParcelUtils;
import u3.CertDataImpl;

public abstract class CertDataStub extends BinderStub implements ICertData {
    public static final int TRANSACTION_CODE = 0;

    public CertDataStub() {
        super("com.google.android.gms.common.internal.ICertData");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            // Casting this to CertDataImpl means a subclass that is not a CertDataImpl fails here
            // with ClassCastException.
            IObjectWrapper objectWrapper = ((CertDataImpl) this).getCertificate();
            reply.writeNoException();
            ParcelUtils.writeWrapper(reply, objectWrapper);
        } else if (code != 2) {
            return false;
        } else {
            int version = ((CertDataImpl) this).version;
            reply.writeNoException();
            reply.writeInt(version);
        }
        return true;
    }
}
