/*
 * Rebuilds a ConsentInfo by reading tagged fields up to the end position that validateObjectHeader
 * returns, matching each tag's id to the ones ConsentInfo.writeToParcel writes.
 */
package app.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import y3.ParcelReader;

public final class ConsentInfoCreator implements Parcelable.Creator {

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // Any field missing from the parcel keeps these defaults of 0 and false.
        int version = 0;
        int mode = 0;
        boolean allowed = false;
        boolean verified = false;
        int level = 0;
        int end = ParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps only the low 16 bits, which hold the field id; a tag of 262146
            // gives id 2.
            switch ((char)header) {
                case 1:
                    version = ParcelReader.readIntField(parcel, header);
                    break;
                case 2:
                    allowed = ParcelReader.readBooleanField(parcel, header);
                    break;
                case 3:
                    verified = ParcelReader.readBooleanField(parcel, header);
                    break;
                case 4:
                    mode = ParcelReader.readIntField(parcel, header);
                    break;
                case 5:
                    level = ParcelReader.readIntField(parcel, header);
                    break;
                // Ids outside 1 to 5 go to skipUnknownField rather than failing, and a repeated
                // known id overwrites the earlier value.
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.finishHeader(parcel, end);
        // Arguments go in the order of field ids 1 to 5.
        return new ConsentInfo(version, allowed, verified, mode, level);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new ConsentInfo[size];
    }
}
