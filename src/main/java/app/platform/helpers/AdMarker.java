/*
 * Empty marker interface with no methods; implementing it only tags a type.
 */
package app.platform.helpers;

public interface AdMarker {
}
