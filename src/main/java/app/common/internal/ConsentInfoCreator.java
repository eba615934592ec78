package app.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import y3.ParcelReader;

/**
 * Reads ConsentInfo; fields may come in any order and absent ones default to 0 or false.
 */
public final class ConsentInfoCreator implements Parcelable.Creator {

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int i = 0;
        int i2 = 0;
        boolean z = false;
        boolean z2 = false;
        int i3 = 0;
        // Returns the end position of the object, which bounds the loop below.
        int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            switch ((char)readHeader) {
                case 1:
                    i = ParcelReader.readIntField(parcel, readHeader);
                    break;
                case 2:
                    z = ParcelReader.readBooleanField(parcel, readHeader);
                    break;
                case 3:
                    z2 = ParcelReader.readBooleanField(parcel, readHeader);
                    break;
                case 4:
                    i2 = ParcelReader.readIntField(parcel, readHeader);
                    break;
                case 5:
                    i3 = ParcelReader.readIntField(parcel, readHeader);
                    break;
                default:
                    // Unknown fields are skipped by their encoded length, so newer writers stay
                    // readable.
                    ParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Checks that reading stopped exactly at the declared end.
        ParcelReader.finishHeader(parcel, validateObjectHeader);
        // Argument order follows the constructor, not the field ids: mode is field 4 and level
        // field 5.
        return new ConsentInfo(i, z, z2, i2, i3);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new ConsentInfo[i];
    }
}
