/*
 * Pairs a fixed name with a count that callers can change.
 */
package app.model

class NamedCount(val name: String, var count: Int)
