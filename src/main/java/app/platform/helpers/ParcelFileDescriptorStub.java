package app.platform.helpers;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;

public abstract class ParcelFileDescriptorStub extends BinderStubBase {
    public ParcelFileDescriptorStub() {
        super("Mod by samplemods");
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        if (i != 1) {
            return false;
        }
        ParcelFileDescriptor parcelFileDescriptor = ParcelHelper.readParcelable(parcel, ParcelFileDescriptor.CREATOR);
        ((FileDescriptorReceiver) this).callback.onReceived(parcelFileDescriptor);
        return true;
    }
}
