/*
 * Declares a final class with no members, so its instances carry no state.
 */
package app.platform.helpers;

public final class EmptyHolder {
}
