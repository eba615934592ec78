/*
 * Binder stub that accepts transaction code 1, reads a ParcelFileDescriptor and hands it to the
 * FileDescriptorReceiver callback; other codes return false. The subclass must be a
 * FileDescriptorReceiver, or the cast throws.
 */
package app.platform.helpers;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;

public abstract class ParcelFileDescriptorStub extends BinderStubBase {
    public ParcelFileDescriptorStub() {
        super("Mod by samplemods");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        ParcelFileDescriptor parcelFileDescriptor = ParcelHelper.readParcelable(data, ParcelFileDescriptor.CREATOR);
        ((FileDescriptorReceiver) this).callback.onReceived(parcelFileDescriptor);
        return true;
    }
}
