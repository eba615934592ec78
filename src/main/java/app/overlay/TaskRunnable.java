/*
 * On run(), performs one of six actions chosen by the type code given at construction, casting the
 * stored key to the class that action needs. Code 0 sets up an overlay controller, 1 notifies a
 * holder's listener, 2 hands a map to a consumer, and 3 and 4 trigger a pending or a scheduled
 * action. Any other code executes a handler task. A key that does not match its code fails with
 * ClassCastException when run.
 */
package app.overlay;

import app.platform.helpers.DefaultEventListener;
import app.platform.helpers.EventListener;
import app.platform.helpers.HandlerTask;
import app.platform.helpers.ListenerHolder;
import app.platform.helpers.MapConsumerHolder;
import app.platform.helpers.MapDelivery;
import app.platform.helpers.PendingAction;
import app.platform.helpers.ScheduledTask;

import java.util.Map;

/**
 * Runs one of several tasks, chosen by type.
 */
public final class TaskRunnable
    implements Runnable {

    public final int mType;
    public final Object mKey;

    public TaskRunnable(Object key, int type) {
        this.mType =      type;
        this.mKey =     key;
    }

    @Override
    public final void run() {
        switch (mType) {
            case 0 :
                ((AdOverlayController) mKey).setUpOverlay();
                break;
            case 1 :
                ListenerHolder holder = (ListenerHolder) mKey;
                EventListener listener = holder.listener;
                // A holder without a listener does nothing.
                if (listener != null) ((DefaultEventListener) listener).onEvent();
                break;
            case 2 :
                MapDelivery delivery = (MapDelivery) mKey;
                ((MapConsumerHolder)delivery.holder).consumer.accept((Map) delivery.values);
                break;
            case 3 :
                ((PendingAction) mKey).perform();
                break;
            case 4 :
                ((ScheduledTask) mKey).fire();
                break;
            default:
                HandlerTask task = (HandlerTask) mKey;
                task.execute();
        }
    }
}
