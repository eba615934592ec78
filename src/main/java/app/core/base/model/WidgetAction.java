package app.core.base.model;

/**
 * The home-screen widget's buttons, carried as the int extra WIDGET_ACTION_KEY.
 */
public enum WidgetAction {
    OPEN_APP(0), PLAY_PREV(1), TOGGLE_PLAY_PAUSE(2), PLAY_NEXT(3);

    public final int value;

    WidgetAction(int value) {
        this.value = value;
    }

    /** The action with this value, or null (e.g. -1 for a missing extra). */
    public static WidgetAction fromValue(int value) {
        // values() copies the array on each call; the scan covers only four entries.
        for (WidgetAction action : values()) {
            if (action.value == value) {
                return action;
            }
        }
        // Returns null rather than throwing, so callers must check.
        return null;
    }
}
