/*
 * Client-side binder proxy for RemoteAdInfo: transaction 2 returns the text and transaction 3
 * returns the item list. Each reply parcel is recycled once read, so it must not be used
 * afterwards.
 */
package app.platform.helpers;

import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public final class RemoteAdInfoProxy extends BinderProxyBase implements RemoteAdInfo {
    public RemoteAdInfoProxy(IBinder iBinder) {
        super(iBinder, "Mod by samplemods");
    }

    @Override
    public final String getText() {
        Parcel reply = transactAndRead(2, obtainData());
        String string = reply.readString();
        reply.recycle();
        return string;
    }

    @Override
    public final List<RemoteAdItem> getItems() {
        Parcel reply = transactAndRead(3, obtainData());
        ArrayList list = reply.readArrayList(ParcelHelper.CLASS_LOADER);
        reply.recycle();
        return list;
    }
}
