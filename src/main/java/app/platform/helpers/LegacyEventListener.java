package app.platform.helpers;

/**
 * A callback interface that receives events as a pair of strings.
 */
@Deprecated
public interface LegacyEventListener {

    /**
     * Called with an event.
     * @param event The event type.
     * @param label The event label.
     */
    void onEvent(String event, String label);
}
