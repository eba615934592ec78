/*
 * Coroutine body returning the playlist DAO's getPlaylists result untyped; RepositoryContext casts
 * it to a playlist list.
 */
package repository

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class GetAllPlaylistsContinuation(
    val repositoryContext: RepositoryContext,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return repositoryContext.repository.playlistDao.getPlaylists()
    }
}
