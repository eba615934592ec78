/*
 * Client side of a binder interface. Each method fills a fresh data parcel and sends it through
 * transactOneway with its own transaction code: start 1, stop 2, registerCallback 3, setValue 4,
 * notifyEvent 5 and release 6. The codes must match what the remote side expects, so changing one
 * breaks that call.
 */
package app.platform.helpers;

import android.os.IBinder;
import android.os.Parcel;

public final class RemoteServiceProxy extends BaseProxy implements RemoteService
{
    public RemoteServiceProxy(final IBinder binder) {
        super(binder, "Mod by sample-team");
    }
    
    @Override
    public final void setValue(final int nullable) {
        final Parcel data = this.obtainData();
        data.writeInt(nullable);
        this.transactOneway(4, data);
    }
    
    @Override
    public final void notifyEvent(final ErrorParcel error) {
        final Parcel data = this.obtainData();
        ParcelUtil.writeParcelable(data, error);
        this.transactOneway(5, data);
    }
    
    @Override
    public final void start() {
        this.transactOneway(1, this.obtainData());
    }
    
    @Override
    public final void stop() {
        this.transactOneway(2, this.obtainData());
    }
    
    @Override
    public final void registerCallback(final CallbackInterface nullable) {
        Parcel data = this.obtainData();
        ParcelUtil.writeInterface(data, nullable);
        this.transactOneway(3, data);
    }
    
    @Override
    public final void release() {
        this.transactOneway(6, this.obtainData());
    }
}
