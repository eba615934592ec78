/*
 * Rebuilds OverlayParams from a Parcel written by OverlayParams.writeToParcel. After reading the
 * block header, it reads field headers until the block's end and stores each known id, 2 to 11, in
 * a local; any other id is skipped. A field missing from the parcel stays null, or false for
 * dismissible, and a repeated id overwrites the earlier value.
 */
package app.overlay;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class OverlayParamsCreator
    implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int end = app.parcel.ParcelReader.readHeader(in);
        String adUnitId = null;
	String clickUrl = null;
        String title = null;
        String body = null;
	String headline = null;
        String advertiser = null;
        String callToAction = null;
        Intent intent = null;
        IBinder binder = null;
        boolean dismissible = false;
        while (in.dataPosition() < end) {
            int header = in.readInt();
            // Casting to char keeps the low 16 bits of the header as the field id. For the header
            // 262155 written for the dismiss flag, this gives 11.
            switch((char)header) {

                case 2:
                    adUnitId = app.parcel.ParcelReader.readString(in, header);
                    continue;
                case 3:
                    clickUrl = app.parcel.ParcelReader.readString(in, header);
                    continue;
                case 4:
                    title = app.parcel.ParcelReader.readString(in, header);
                    continue;
                case 5:
                    body = app.parcel.ParcelReader.readString(in, header);
                    continue;
                case 6:
                    headline = app.parcel.ParcelReader.readString(in, header);
                    continue;
                case 7:
                    advertiser = app.parcel.ParcelReader.readString(in, header);
                    continue;
                case 8:
                    callToAction = app.parcel.ParcelReader.readString(in, header);
                    continue;
                case 9:
                    intent = app.parcel.ParcelReader.readParcelable(in, header, Intent.CREATOR);
                    continue;
                case 10:
                    binder = app.parcel.ParcelReader.readBinder(in, header);
                    continue;
                case 11:
                    dismissible = app.parcel.ParcelReader.readBoolean(in, header);
                    continue;
                default:
                    // Any id outside 2 to 11 goes to skipField before the loop reads the next
                    // header.
                    app.parcel.ParcelReader.skipField(in, header);
            }
        }
        app.parcel.ParcelReader.ensureAtEnd(in, end);
        // Arguments go in the same order as fields 2 to 11.
        return new OverlayParams(adUnitId, clickUrl, title, body, headline, advertiser, callToAction, intent, binder,
            dismissible);
    }
    @Override
    public final Object[] newArray(int s) {
        // The new array has the requested size, and every entry starts as null.
        return new OverlayParams[s];
    }
}
