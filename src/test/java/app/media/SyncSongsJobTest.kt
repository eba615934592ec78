/*
 * Runs the library sync against the MediaStoreProvider registered under the media authority, each
 * time into a fresh repository. SyncSongsJob fills the repository's song cache and then calls its
 * completion lambda. SyncFolderLoader builds a map from file and folder paths to entries that
 * carry a song or a song count.
 */
package app.media

import kotlinx.coroutines.runBlocking
import mediastore.MediaStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import android.os.Environment
import android.provider.MediaStore
import android.database.sqlite.SQLiteDatabase
import java.io.File
import repository.freshRepository

@RunWith(RobolectricTestRunner::class)
class SyncSongsJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun registerMediaStore() {
        // Registered before each test so content resolver queries on media URIs reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
    }

    @Test
    fun syncFillsTheCacheWithTheDevicesMusicSkippingShortAndNonMusicTracks() = runBlocking {
        val repo = freshRepository(app)
        var completed = false
        // The completion lambda only sets a flag, which is checked after invoke returns.
        SyncSongsJob(SyncConfig(app, repo)) { completed = true }.invoke(this)
        val songs = repo.getAllSongs()
        assertTrue(completed)
        // There are five titles, and lower-case city rain sits between Blue Engine and Harbour
        // Walk, so the expected order ignores case. Short Jingle, which the folder index below
        // counts under Rosa Vega, is not among them.
        assertEquals(listOf("Amber Road", "Blue Engine", "city rain", "Harbour Walk", "Morning Light"), songs.map { it.title })
        val song = songs.first { it.id == 2L }
        // albumArt is the albumart content URI with the album id 100 appended.
        assertEquals(listOf<Any?>("The Lanterns", 10L, "First Steps", 100L, "content://media/external/audio/albumart/100", 187000L, 2),
            listOf(song.artist, song.artistId, song.album, song.albumId, song.albumArt, song.duration, song.trackNumber))

        // A row without title, artist or album is still synced, with empty names.
        val provider = Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        // The provider's private SQLiteDatabase is read by reflection so that a row can be changed
        // under the sync.
        val db = MediaStoreProvider::class.java.getDeclaredField("db").apply { isAccessible = true }.get(provider) as SQLiteDatabase
        db.execSQL("UPDATE audio SET title = NULL, artist = NULL, album = NULL WHERE _id = 2")
        SyncSongsJob(SyncConfig(app, repo)) {}.invoke(this)
        // Null title, artist and album columns become empty strings rather than dropping the song.
        assertEquals(listOf("", "", ""), repo.getAllSongs().first { it.id == 2L }.let { listOf(it.title, it.artist, it.album) })
    }

    @Test
    fun aDeviceWithNoMusicYieldsAnEmptyLibrary() = runBlocking {
        // The user deletes every song, genre by genre, as the app does it.
        val library = MediaLibrary.getInstance()
        // Deletes go through MediaLibrary, genre 7 and then genre 8, the same way the app's own
        // delete runs.
        for (genre in listOf(7, 8)) library.deleteSongs(app, library.getGenreSongs(app, genre))
        // One audio row survives the deletes, yet the sync below yields no songs, so that row is
        // one the sync skips.
        assertEquals(1, app.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.count)
        val repo = freshRepository(app)
        var completed = false
        SyncSongsJob(SyncConfig(app, repo)) { completed = true }.invoke(this)
        assertTrue(completed)
        assertEquals(0, repo.getAllSongs().size)
    }

    @Test
    fun folderIndexListsEachFolderThatHoldsMusicWithItsSongs() = runBlocking {
        val root = Environment.getExternalStorageDirectory()
        val index = SyncFolderLoader(root.absolutePath, SyncConfig(app, freshRepository(app))).invoke(this)
        // Keeps only the keys that are directories and maps each folder's name to its songCount.
        val folders = index.filterKeys { File(it).isDirectory }.map { File(it.key).name to it.value.songCount }.toMap()
        // Counts include subfolders. The Lanterns' 3 is First Steps' 2 plus Second Wind's 1, and
        // Music's 6 is The Lanterns' 3 plus Rosa Vega's 3. Rosa Vega's 3 include Short Jingle,
        // which the cache sync leaves out.
        assertEquals(mapOf("Music" to 6, "The Lanterns" to 3, "First Steps" to 2, "Second Wind" to 1, "Rosa Vega" to 3), folders)
        assertEquals("Harbour Walk", index[File(root, "Music/The Lanterns/First Steps/02 Harbour Walk.mp3").path]!!.song.title)
        // A folder whose own files are at its top lists them with their songs.
        val rosa = SyncFolderLoader(File(root, "Music/Rosa Vega").path, SyncConfig(app, freshRepository(app))).invoke(this)
        // Rooted at Rosa Vega, the index holds just its three files, Short Jingle among them.
        assertEquals(listOf("Amber Road", "Blue Engine", "Short Jingle"), rosa.values.map { it.song.title }.sorted())
    }
}
