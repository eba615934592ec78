// Stand-in for the tag library's field map (the ID3 library the app called under the names
// tagio/tags/tagerrors is not served): tag values keyed by field name ("title", "artist",
// "album"), the values that tagio.TagFileIo.write puts into a file.
package tags

import org.jaudiotagger.tag.FieldKey
import org.jaudiotagger.tag.Tag

class TagFields(val name: String) : HashMap<String, String>() {

    /** The title, artist and album that a file's tag holds (none for a missing tag). */
    constructor(tag: Tag?) : this("tag") {
        if (tag != null) {
            for ((field, key) in KEYS) {
                val value = tag.getFirst(key)
                if (!value.isNullOrEmpty()) put(field, value)
            }
        }
    }

    companion object {
        /** The field names the app writes, and the tag fields they stand for. */
        val KEYS = mapOf("title" to FieldKey.TITLE, "artist" to FieldKey.ARTIST, "album" to FieldKey.ALBUM)
    }
}
