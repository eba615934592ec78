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
import android.provider.MediaStore
import repository.freshRepository

@RunWith(RobolectricTestRunner::class)
class SyncSongsJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
    }

    @Test
    fun syncFillsTheCacheWithTheDevicesMusicSkippingShortAndNonMusicTracks() = runBlocking {
        val repo = freshRepository(app)
        var completed = false
        SyncSongsJob(SyncConfig(app, repo)) { completed = true }.invoke(this)
        val songs = repo.getAllSongs()
        assertTrue(completed)
        assertEquals(listOf("Amber Road", "Blue Engine", "city rain", "Harbour Walk", "Morning Light"), songs.map { it.title })
        val song = songs.first { it.id == 2L }
        assertEquals(listOf<Any?>("The Lanterns", 10L, "First Steps", 100L, "content://media/external/audio/albumart/100", 187000L, 2),
            listOf(song.artist, song.artistId, song.album, song.albumId, song.albumArt, song.duration, song.trackNumber))
    }

    @Test
    fun aDeviceWithNoMusicYieldsAnEmptyLibrary() = runBlocking {
        app.contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null)
        val repo = freshRepository(app)
        var completed = false
        SyncSongsJob(SyncConfig(app, repo)) { completed = true }.invoke(this)
        assertTrue(completed)
        assertEquals(0, repo.getAllSongs().size)
    }
}
