/*
 * Coroutine body returning the song DAO's getAllSongs result untyped; RepositoryContext casts it
 * to a song list.
 */
package repository

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class GetAllSongsContinuation(
    val repositoryContext: RepositoryContext,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return repositoryContext.repository.songDao.getAllSongs()
    }
}
