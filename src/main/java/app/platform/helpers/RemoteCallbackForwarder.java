/*
 * Passes each error event to the local dispatcher first and then, when a remote listener is set,
 * to both of its failure methods. Each remote call has its own try, so a RemoteException from the
 * first is logged and the second is still attempted.
 */
package app.platform.helpers;

import android.os.RemoteException;

import util.ListUtils;

public final class RemoteCallbackForwarder implements FailureListener
{
    public final FailureDispatcher primary;
    public final RemoteAdListener secondary;
    
    public RemoteCallbackForwarder(final FailureDispatcher primary, final RemoteAdListener secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
    
    @Override
    public final void onEvent(final ErrorParcel error) {
        this.primary.onEvent(error);
        if (this.secondary != null) {
            try {
                if (false) {
                    throw new RemoteException();
                }
                this.secondary.onFailed(error);
            }
            catch (RemoteException ex) {
                ListUtils.warn("#007 Could not call remote method.", ex);
            }
        }
        if (this.secondary != null) {
            try {
                if (false) {
                    throw new RemoteException();
                }
                // This second call sends only the numeric code, after the full error parcel was
                // sent above.
                this.secondary.onFailedWithCode(error.code);
            }
            catch (RemoteException ex2) {
                ListUtils.warn("#007 Could not call remote method.", ex2);
            }
        }
    }
}
