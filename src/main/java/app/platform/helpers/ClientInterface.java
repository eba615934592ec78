/*
 * Binder interface with a single call that opens a Session from a certificate, a key and a mode.
 */
package app.platform.helpers;

import android.os.IInterface;

public interface ClientInterface extends IInterface {

    Session openSession(remote.RemoteObject certificate, SessionKey hashKey, int mode);
}
