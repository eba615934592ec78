/*
 * Empty marker interface that declares no methods.
 */
package app.platform.helpers;

public interface Marker {}
