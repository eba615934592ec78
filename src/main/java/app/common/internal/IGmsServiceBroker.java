/*
 * Binder interface that takes service callbacks and a GetServiceRequest.
 */
package app.common.internal;

import android.os.IInterface;

public interface IGmsServiceBroker extends IInterface {
    void getService(IServiceCallbacks iServiceCallbacks, GetServiceRequest getServiceRequest);
}
