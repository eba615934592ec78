/*
 * Recreates ParcelableItem objects from a Parcel and makes typed ParcelableItem arrays of the
 * requested size for the Parcelable mechanism.
 */
package app.platform.helpers;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ParcelableItem(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ParcelableItem[i];
    }
}
