/*
 * Writes one of two request ids into a Bundle under the key request_id, choosing between them by a
 * flag.
 */
package app.platform.helpers;

import android.os.Bundle;

/**
 * Writes the request id into a signal bundle.
 */
public final class RequestIdBundler implements SignalBundler {

    public final String defaultRequestId;
    public final String requestId;

    @Override
    public final void apply(Object value) {
        Bundle bundle = (Bundle) value;
        // The flag is read on every apply, so the choice follows its current value. When it is on,
        // the second constructor argument is written; otherwise the first.
        if (FlagRegistry.instance.store.get(Flags.USE_ALTERNATE_REQUEST_ID).booleanValue()) {
            bundle.putString("request_id", this.requestId);
        } else {
            bundle.putString("request_id", this.defaultRequestId);
        }
    }

    public RequestIdBundler(String str, String str2) {
        this.defaultRequestId = str;
        this.requestId = str2;
    }
}
