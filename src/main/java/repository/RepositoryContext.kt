/*
 * Provides suspend entry points for song, playlist and session operations; each wraps a small body
 * object and runs it on the IO dispatcher through io. The bodies reach the DAOs through this
 * context's repository. Results come back as Any?, and the read operations cast them to their
 * declared types.
 */
package repository

import android.content.SharedPreferences
import app.model.MusicSession
import app.model.Playlist
import app.model.Song
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

class RepositoryContext(
    val repository: DataRepository,
    val sharedPreferences: SharedPreferences,
) {
    /**
     * Alias of sharedPreferences; both return the same object.
     */
    val preferences: SharedPreferences
        get() = sharedPreferences

    suspend fun createPlaylist(playlist: Playlist) {
        io(CreatePlaylistContinuation(this, playlist))
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun getAllPlaylists(): List<Playlist> = io(GetAllPlaylistsContinuation(this)) as List<Playlist>

    @Suppress("UNCHECKED_CAST")
    suspend fun getAllSongs(): List<Song> = io(GetAllSongsContinuation(this)) as List<Song>

    suspend fun getLastSession(): MusicSession? = io(GetLastSessionContinuation(this)) as MusicSession?

    suspend fun updatePlaylist(playlist: Playlist) {
        io(UpdatePlaylistContinuation(this, playlist))
    }

    suspend fun insertAllSongs(songs: List<Song>) {
        io(InsertAllSongsContinuation(this, songs))
    }

    suspend fun deleteSongs(ids: List<Long>) {
        // Uses an inline lambda instead of a named body class; the DAO call's result is discarded.
        io { _, _ -> repository.songDao.deleteSongs(ids) }
    }

    suspend fun saveLastSession(session: MusicSession) {
        io(SaveLastSessionContinuation(this, session))
    }

    /** Runs one of the *Task bodies on the IO dispatcher; the bodies never suspend. */
    private suspend fun io(body: Function2<CoroutineScope, Continuation<Unit>, Any?>): Any? =
        withContext(Dispatchers.IO) { body(this, Continuation(coroutineContext) {}) }
}
