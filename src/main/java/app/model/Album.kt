/*
 * Immutable value holder for one album's id, title, art and artist.
 */
package app.model

data class Album(
    val id: Long,
    val title: String,
    val albumArt: String,
    val artist: String
)
