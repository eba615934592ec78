/*
 * Room entity for the Songs table, also Serializable, whose identity is its MediaStore id: getUri
 * appends that id to the external audio content URI, and equals and hashCode ignore every other
 * field.
 */
package app.model

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "Songs")
class Song(
    @PrimaryKey
    @JvmField
    var id: Long,
    @JvmField
    var title: String,
    @JvmField
    var artistId: Long,
    @JvmField
    var artist: String,
    @JvmField
    var albumId: Long,
    @JvmField
    var album: String,
    @JvmField
    var albumArt: String,
    @JvmField
    var duration: Long,
    @JvmField
    var trackNumber: Int? = null,
) : Serializable {
    fun getUri(): Uri {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)
    }

    override fun equals(other: Any?): Boolean {
        return (other as? Song)?.id == this.id
    }

    /**
     * Truncates the Long id to Int; songs with equal ids always hash alike, as equals requires.
     */
    override fun hashCode(): Int {
        return this.id.toInt()
    }

    override fun toString(): String {
        return title
    }
}
