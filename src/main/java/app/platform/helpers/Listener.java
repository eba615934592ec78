/*
 * Declares a single-method callback that takes no arguments and returns nothing.
 */
package app.platform.helpers;

public interface Listener {
    void invoke();
}
