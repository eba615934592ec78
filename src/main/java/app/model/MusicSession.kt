/*
 * Holds a session id, a playback position starting at zero, and its own copy of song ids.
 */
package app.model

import androidx.room.PrimaryKey

class MusicSession(
    @PrimaryKey
    @JvmField
    var id: Int,
    songIds: List<Long>,
) {
    @JvmField
    var position = 0

    @JvmField
    var songIds: List<Long> = mutableListOf<Long>().apply {
        addAll(songIds)
    }
}
