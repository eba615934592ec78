/*
 * Overlay listener that reports any overlay event as a StatusCode.LOAD_FAILURE error to the
 * dispatcher.
 */
package app.platform.helpers;

import app.overlay.OverlayEventListener;
import app.status.StatusCode;

public final class LoadFailureNotifier implements OverlayEventListener {
    public final LoadEventDispatcher dispatcher;

    @Override
    public final void onEvent() {
        dispatcher.notifyError(StatusCode.LOAD_FAILURE);
    }

    public LoadFailureNotifier(LoadEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
