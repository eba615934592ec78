package app.media

import java.io.File
import java.io.FileFilter

/**
 * Lets through what a music folder browser shows: folders that are not hidden and audio files by
 * their extension.
 */
class AudioFileFilter : FileFilter {
    override fun accept(file: File): Boolean {
        // Dot-named entries are hidden, and that includes folders.
        if (file.name.startsWith(".")) return false
        // The match ignores case, so SONG.MP3 passes; a file without an extension fails.
        return file.isDirectory || file.extension.lowercase() in EXTENSIONS
    }

    private companion object {
        val EXTENSIONS = setOf("mp3", "m4a", "aac", "wav", "ogg", "oga", "opus", "flac", "wma", "amr", "mid", "midi", "3gp", "mka")
    }
}
