/*
 * Room entity for the Playlists table; each new instance gets a fresh random UUID id, an order of
 * zero, and its own mutable copy of the given song ids, so later changes to the caller's list do
 * not reach it.
 */
package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

@Entity(tableName = "Playlists")
class Playlist(
    @JvmField
    var name: String,
    songIds: List<Long>
) {
    @PrimaryKey
    @JvmField
    var id: String = UUID.randomUUID().toString()

    @JvmField
    var order = 0

    @JvmField
    var songIds: List<Long> = mutableListOf<Long>().apply {
        addAll(songIds)
    }
}
