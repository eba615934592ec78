package app.overlay;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class OverlayParamsCreator
    implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        // Reads the parcel header and returns the end position of this object's data; fields are
        // read until that position is reached.
        int skip = app.parcel.ParcelReader.readHeader(in);
        String dropdown = null;
	String head = null;
        String newer = null;
        String description = null;
	String title = null;
        String button = null;
        String shortcut = null;
        Intent link = null;
        IBinder ref = null;
        boolean error = false;
        // Fields come as id-tagged records in any order; an id that appears twice keeps the last
        // value, and an absent one keeps its default.
        while (in.dataPosition() < skip) {
            int widget = in.readInt();
            // Only the low 16 bits of the header select the field, so the cast to char drops the
            // size bits held in the upper half.
            switch((char)widget) {

                case 2:
                    dropdown = app.parcel.ParcelReader.readString(in, widget);
                    continue;
                case 3:
                    head = app.parcel.ParcelReader.readString(in, widget);
                    continue;
                case 4:
                    newer = app.parcel.ParcelReader.readString(in, widget);
                    continue;
                case 5:
                    description = app.parcel.ParcelReader.readString(in, widget);
                    continue;
                case 6:
                    title = app.parcel.ParcelReader.readString(in, widget);
                    continue;
                case 7:
                    button = app.parcel.ParcelReader.readString(in, widget);
                    continue;
                case 8:
                    shortcut = app.parcel.ParcelReader.readString(in, widget);
                    continue;
                case 9:
                    link = app.parcel.ParcelReader.readParcelable(in, widget, Intent.CREATOR);
                    continue;
                case 10:
                    ref = app.parcel.ParcelReader.readBinder(in, widget);
                    continue;
                case 11:
                    error = app.parcel.ParcelReader.readBoolean(in, widget);
                    continue;
                // Unknown ids are skipped by their recorded size, so a parcel written with extra
                // fields still reads.
                default:
                    app.parcel.ParcelReader.skipField(in, widget);
            }
        }
        // Checks that reading stopped exactly at the recorded end and did not run past it.
        app.parcel.ParcelReader.ensureAtEnd(in, skip);
        // Arguments go in the same order as fields 2 to 11, which the OverlayParams constructor
        // then maps onto its own names.
        return new OverlayParams(dropdown, head, newer, description, title, button, shortcut, link, ref,
            error);
    }
    @Override
    public final Object[] newArray(int s) {
        return new OverlayParams[s];
    }
}
