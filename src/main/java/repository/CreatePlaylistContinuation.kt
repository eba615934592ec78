/*
 * Coroutine body that inserts one playlist through the playlist DAO and returns Unit; it ignores
 * its scope and continuation and never suspends.
 */
package repository

import app.model.Playlist
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class CreatePlaylistContinuation(
    val repositoryContext: RepositoryContext,
    val playlist: Playlist,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        repositoryContext.repository.playlistDao.insertPlaylist(playlist)
        return Unit
    }
}
