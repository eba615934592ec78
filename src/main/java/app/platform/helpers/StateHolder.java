/*
 * Ad event listener that hands each event to the callback currently held in callbackRef, if one is
 * set. Because the reference is atomic, the callback can be swapped from another thread.
 */
package app.platform.helpers;

import java.util.concurrent.atomic.AtomicReference;

import app.common.support.ReferenceUtils;

public final class StateHolder implements AdEventListener {

    public final AtomicReference<EventCallback> callbackRef = new AtomicReference<>();

    @Override
    public final void onAdEvent(AdEvent event) {
        ReferenceUtils.applyIfPresent(this.callbackRef, new EventDispatchAction(event, 8));
    }
}
