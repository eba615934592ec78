/*
 * Wraps an IBinder in a BinderProxyBase proxy that carries a fixed string.
 */
package app.platform.helpers;

import android.os.IBinder;

public final class ApiBinderProxy extends BinderProxyBase {

    public ApiBinderProxy(IBinder service) {
        super(service, "Mod by examplemods");
    }
}
