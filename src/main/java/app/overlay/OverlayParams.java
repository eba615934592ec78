/*
 * Holds the strings, intent, listener and dismiss flag for an overlay. It writes them to a Parcel
 * as numbered fields 2 to 11 inside one block, which OverlayParamsCreator reads back. The listener
 * travels as a binder: the two shorter constructors wrap it, and the main constructor turns the
 * binder back into a listener, so every instance passes through that one path.
 */
package app.overlay;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.v0_2;

/**
 * Parcelable parameters for an overlay.
 */
public final class OverlayParams
    extends app.parcel.ParcelableBase {
    public static final Parcelable.Creator<OverlayParams>
        CREATOR =   new OverlayParamsCreator();
    public final String adUnitId;
    public final String clickUrl;
    public final String title;
    public final String        body;
    public final String        headline;
    public final String        advertiser;
    public final String callToAction;
    public final Intent  intent;
    public final OverlayListener      callback;
    public final boolean dismissible;

    public OverlayParams(String adUnitId, String clickUrl, String title, String body,
            String headline, String advertiser, String callToAction, Intent intent, IBinder binder,
            boolean dismissible) {
        // The strings come in the order of field ids 2 to 8 in writeToParcel.
        this.adUnitId =        adUnitId;
        this.clickUrl =         clickUrl;
        this.title =            title;
        this.body =            body;
        this.headline =        headline;
        this.advertiser =       advertiser;
        this.callToAction =  callToAction;
        this.intent =      intent;
        // The cast assumes that the object inside the binder's wrapper is an OverlayListener.
        this.callback =       (OverlayListener) app.wrapper.Wrapper.unwrap(app.wrapper.IWrapper.Stub.fromBinder(binder));
        this.dismissible =  dismissible;
    }

    /**
     * In this form without an intent, the intent is null and dismissible is false; the listener is
     * wrapped so the main constructor can take it as a binder.
     */
    public OverlayParams(String adUnitId, String clickUrl,
            String title, String body, String headline,
            String advertiser, String callToAction, OverlayListener callback) {
        this(adUnitId, clickUrl, title, body,
            headline,  advertiser,  callToAction, null,     new app.wrapper.Wrapper(callback),
            false);
    }

    /**
     * In this intent-only form, all seven strings are null and dismissible is false.
     */
    public OverlayParams(Intent intent, OverlayListener callback) {
        this(null,  null,  null,  null, null,  null, null,
            intent, new app.wrapper.Wrapper(callback), false);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = v0_2.p(parcel, 20293);
        v0_2.l(parcel, 2, this.adUnitId, false);
        v0_2.l(parcel, 3, this.clickUrl, false);
        v0_2.l(parcel, 4, this.title, false);
        v0_2.l(parcel, 5, this.body, false);
        v0_2.l(parcel, 6, this.headline, false);
        v0_2.l(parcel, 7, this.advertiser, false);
        v0_2.l(parcel, 8, this.callToAction, false);
        v0_2.k(parcel, 9, this.intent, flags, false);
        // The listener is wrapped again here so it is written as a binder under field 10, which is
        // what the creator reads back for that id.
        v0_2.j(parcel, 10, new app.wrapper.Wrapper(this.callback), false);
        // The flag is stored as the int 1 or 0, which fills the four bytes that the header below
        // announces.
        int dismissibleValue = this.dismissible ? 1 : 0;
        // Header for field 11 with a four-byte payload.
        parcel.writeInt(262155);
        parcel.writeInt(dismissibleValue);
        v0_2.q(parcel, headerPosition);
    }
}
