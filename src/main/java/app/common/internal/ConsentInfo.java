/*
 * Parcelable record of five consent values, written as tagged fields that ConsentInfoCreator reads
 * back.
 */
package app.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.v0_2;
import y3.ParcelableBase;

public class ConsentInfo extends ParcelableBase {
    public static final Parcelable.Creator<ConsentInfo> CREATOR = new ConsentInfoCreator();
    public final boolean allowed;
    public final int level;
    public final int mode;
    public final int version;
    public final boolean verified;

    public ConsentInfo(int version, boolean allowed, boolean verified, int mode, int level) {
        this.version = version;
        this.allowed = allowed;
        this.verified = verified;
        this.mode = mode;
        this.level = level;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = v0_2.p(parcel, 20293);
        // The low 16 bits of each tag are the field id the creator switches on: 262145 keeps 1
        // after the char cast, so version is field 1, and the tags that follow give ids 2 to 5.
        parcel.writeInt(262145);
        parcel.writeInt(this.version);
        parcel.writeInt(262146);
        // Booleans travel as ints, 1 for true and 0 for false.
        parcel.writeInt(this.allowed ? 1 : 0);
        parcel.writeInt(262147);
        parcel.writeInt(this.verified ? 1 : 0);
        parcel.writeInt(262148);
        parcel.writeInt(this.mode);
        parcel.writeInt(262149);
        parcel.writeInt(this.level);
        v0_2.q(parcel, headerPosition);
    }
}
