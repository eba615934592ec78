/*
 * Robolectric tests exercise the repository's database layer: song caching, playlists, saved
 * sessions, and migration of older database files. Each test starts from freshRepository(app) and
 * drives it with suspend calls inside runBlocking. Persistence is checked by reading back through
 * a second repository or view model built on a new repository, so results come from the database
 * rather than from memory.
 */
package repository

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import app.home.listeners.saveSession
import app.model.Playlist
import app.model.Song
import com.callaza.horizon.ui.home.HomeViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The last argument is the track number, as the first test's check of songs[2] shows.
     */
    private fun song(id: Long, title: String) = Song(id, title, 1, "Artist", 2, "Album", "art", 1000, 3)

    @Test
    fun cachesLibraryReplacingByIdAndSortsByTitleIgnoringCase() = runBlocking {
        val repo = freshRepository(app)
        repo.insertAllSongs(listOf(song(1, "beta"), song(2, "Alpha"), song(3, "gamma")))
        // Reinserting id 3 replaces "gamma" with "Charlie"; sorting without case then gives Alpha,
        // beta, Charlie.
        repo.insertAllSongs(listOf(song(3, "Charlie")))
        val songs = repo.getAllSongs()
        assertEquals(listOf("Alpha", "beta", "Charlie"), songs.map { it.title })
        assertEquals(3, songs[2].trackNumber)
        // Inserting songs records a library sync time in the repository's preferences.
        assertEquals(true, repo.preferences.contains("LAST_LIBRARY_SYNC"))
    }

    @Test
    fun playlistsAreCreatedListedRenamedUpdatedMergedAndDeleted() = runBlocking {
        val repo = freshRepository(app)
        val dao = repo.repository.playlistDao
        val rock = Playlist("Rock", listOf(5L, 2L))
        repo.createPlaylist(rock)
        repo.createPlaylist(Playlist("Jazz", emptyList()))
        dao.updatePlaylistName(rock.id, "Hard Rock")
        // Renaming the local object after the DAO rename is not stored; the stored name stays
        // "Hard Rock".
        rock.name = "ignored"
        // Adding 9 and 2 to [5, 2] stores [2, 5, 9]: the duplicate 2 is kept once and the ids come
        // back sorted.
        repo.repository.addSongsToPlaylist(rock.id, listOf(9L, 2L))
        var stored = repo.getAllPlaylists().first { it.id == rock.id }
        assertEquals("Hard Rock", stored.name)
        assertEquals(listOf(2L, 5L, 9L), stored.songIds)

        stored.songIds = listOf(9L, 2L)
        stored.order = 4
        // updatePlaylist stores songIds in the given order, unsorted, together with the order
        // field.
        repo.updatePlaylist(stored)
        stored = repo.getAllPlaylists().first { it.id == rock.id }
        assertEquals(listOf(9L, 2L), stored.songIds)
        assertEquals(4, stored.order)

        dao.deletePlaylist(rock.id)
        assertEquals(listOf("Jazz"), repo.getAllPlaylists().map { it.name })
    }

    @Test
    fun lastSessionReplacesOlderOnesAndIsReadBackOnNextStart() = runBlocking {
        val repo = freshRepository(app)
        val songs = (1L..4L).map { song(it, "s$it") }
        repo.insertAllSongs(songs)
        val before = HomeViewModel(repo)
        before.setCurrentSongs(songs.take(2), 0)
        // The restored currentIndex of 2 matches the second argument of the last saveSession, not
        // the index passed to setCurrentSongs.
        saveSession(before, 1)
        before.setCurrentSongs(songs.drop(1), 0)
        saveSession(before, 2)
        val after = HomeViewModel(freshRepository(app))
        var restored: List<Song>? = null
        // The callback arrives through the main looper, so the loop idles it for up to 500 rounds
        // of 10 ms.
        after.loadLastMusicSession { restored = it }
        for (i in 0 until 500) {
            if (restored != null) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(listOf(2L, 3L, 4L), restored!!.map { it.id })
        assertEquals(2, after.currentIndex)
    }

    @Test
    fun version1And2DatabasesOpenThroughTheMigrationsKeepingTheirRows() = runBlocking {
        for (version in 1..2) {
            freshRepository(app)
            val file = app.getDatabasePath("impulse.db")
            file.parentFile!!.mkdirs()
            SQLiteDatabase.deleteDatabase(file)
            // Builds the old schema by hand: version 1 has the playlist and session tables, and
            // version 2 adds a songs table without a track number column.
            SQLiteDatabase.openOrCreateDatabase(file, null).apply {
                execSQL("CREATE TABLE `user_playlist` (`uid` TEXT NOT NULL, `numOfSongs` INTEGER NOT NULL, `name` TEXT NOT NULL, `songIds` TEXT NOT NULL, PRIMARY KEY(`uid`))")
                execSQL("CREATE TABLE `user_session` (`songPosition` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `audioIds` TEXT NOT NULL)")
                execSQL("INSERT INTO user_playlist VALUES ('p1', 0, 'Old', '[3,4]')")
                execSQL("INSERT INTO user_session VALUES (0, 2, '[3,4]')")
                if (version == 2) {
                    execSQL("CREATE TABLE `user_songs` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `artistId` INTEGER NOT NULL, `artist` TEXT NOT NULL, `albumId` INTEGER NOT NULL, `album` TEXT NOT NULL, `albumArt` TEXT NOT NULL, `duration` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                    execSQL("INSERT INTO user_songs VALUES (3, 'Kept', 1, 'A', 2, 'B', 'art', 1000)")
                }
                // Setting the version makes the next open run the migrations from that version.
                this.version = version
                close()
            }
            val repo = freshRepository(app)
            assertEquals(listOf(3L, 4L), repo.getAllPlaylists().single().songIds)
            assertEquals(2, repo.getLastSession()!!.id)
            val songs = repo.getAllSongs()
            assertEquals(if (version == 2) listOf("Kept") else emptyList<String>(), songs.map { it.title })
            // Songs carried over by the migration get track number 0.
            if (version == 2) assertEquals(0, songs[0].trackNumber)
        }
    }
}
