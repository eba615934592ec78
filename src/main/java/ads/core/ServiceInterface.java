/*
 * Binder interface for a boolean check taking two strings and a reset, both on a wrapped object.
 */
package ads.core;

import android.os.IInterface;

import dynamic.ObjectWrapper;

public interface ServiceInterface extends IInterface {
    boolean isAllowed(ObjectWrapper wrapper, String p1, String p2);
    void resetState(ObjectWrapper wrapper);
}
