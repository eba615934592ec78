// Stand-in for the tag library's reader/writer (the ID3 library the app called under the names
// tagio/tags/tagerrors is not served), doing the work with jaudiotagger: read gives a file's tag
// set, write puts the given field values into the file's tag (made if missing) and saves the file.
package tagio

import org.jaudiotagger.audio.AudioFile
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.audio.exceptions.CannotWriteException
import tagerrors.TagException
import tags.TagFields
import java.io.File
import java.io.IOException

class TagFileIo {

    /** A file read for its tags; [tag] is null when the file has none yet. */
    class TagSet(val audioFile: AudioFile) {
        val tag get() = audioFile.tag
    }

    /** Throws IOException when the file can't be read as audio. */
    fun read(file: File): TagSet {
        try {
            return TagSet(AudioFileIO.read(file))
        } catch (e: IOException) {
            throw e
        } catch (e: Exception) {
            throw IOException("Can't read the tags of $file", e)
        }
    }

    /** Writes the values into [file], the file [set] was read from. */
    fun write(file: File, set: TagSet, values: TagFields) {
        val audioFile = set.audioFile
        audioFile.file = file
        val tag = audioFile.tagOrCreateAndSetDefault
        try {
            for ((field, value) in values) {
                val key = TagFields.KEYS[field] ?: throw TagException("Unknown tag field $field")
                tag.setField(key, value)
            }
            AudioFileIO.write(audioFile)
        } catch (e: CannotWriteException) {
            throw TagException(e.message, e)
        } catch (e: org.jaudiotagger.tag.FieldDataInvalidException) {
            throw TagException(e.message, e)
        }
    }
}
