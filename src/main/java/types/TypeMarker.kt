package types

/**
 * Marker interface parameterized by a type.
 */
interface TypeMarker<T>
