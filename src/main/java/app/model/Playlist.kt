package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

@Entity(tableName = "Playlists")
class Playlist(
    var name: String,
    songIds: List<Long>
) {
    @PrimaryKey
    var id: String = UUID.randomUUID().toString()

    var order = 0

    /**
     * Copies the given ids so the stored list is independent of the caller's list.
     */
    var songIds: List<Long> = mutableListOf<Long>().apply {
        addAll(songIds)
    }
}
