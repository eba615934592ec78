/*
 * Coroutine body that stamps the current time under LAST_LIBRARY_SYNC and then inserts the songs
 * through the song DAO.
 */
package repository

import app.model.Song
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class InsertAllSongsContinuation(
    val repositoryContext: RepositoryContext,
    val songs: List<Song>,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        // This is written before the insert, so the timestamp is recorded even if the insert then
        // throws.
        repositoryContext.sharedPreferences
            .edit()
            .putLong(
                "LAST_LIBRARY_SYNC",
                System.currentTimeMillis()
            )
            .apply()
        repositoryContext.repository.songDao.insertSongs(songs)
        return Unit
    }
}
