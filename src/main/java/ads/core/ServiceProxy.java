/*
 * Client side of ServiceInterface. Each call writes the wrapped object and strings into a parcel
 * and sends it over the binder with the code ServiceStub dispatches on: 1 for isAllowed and 2 for
 * resetState.
 */
package ads.core;

import android.os.IBinder;
import android.os.Parcel;

import app.platform.helpers.BinderProxyBase;
import app.platform.helpers.ParcelUtil;

import dynamic.ObjectWrapper;

public final class ServiceProxy extends BinderProxyBase implements ServiceInterface {
    public ServiceProxy(IBinder binder) {
        // Must use the same descriptor string as ServiceStub.
        super(binder, "Mod by examplemods");
    }

    @Override
    public final boolean isAllowed(ObjectWrapper wrapper, String callingPkg,
                                   String calledPkg) {
        Parcel param = obtainData();
        ParcelUtil.writeInterface(param, wrapper);
        param.writeString(callingPkg);
        param.writeString(calledPkg);
        Parcel result = transactWithReply(1, param);
        // Any nonzero reply int means true, matching the 1 or 0 the stub writes.
        boolean allowed = result.readInt() != 0;
        result.recycle();
        return allowed;
    }

    @Override
    public final void resetState(ObjectWrapper wrapper) {
        Parcel param = obtainData();
        ParcelUtil.writeInterface(param, wrapper);
        transactNoReply(2, param);
    }
}
