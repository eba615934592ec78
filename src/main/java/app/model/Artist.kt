/*
 * Pairs an artist name with a mutable id; data-class equality compares both.
 */
package app.model

data class Artist(
    val artist: String,
    var id: Long,
)
