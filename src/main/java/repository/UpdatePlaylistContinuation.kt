/*
 * Coroutine body that passes the playlist to the playlist DAO's update and returns Unit without
 * suspending.
 */
package repository

import app.model.Playlist
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class UpdatePlaylistContinuation(
    val repositoryContext: RepositoryContext,
    val playlist: Playlist,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        repositoryContext.repository.playlistDao.updatePlaylist(playlist)
        return Unit
    }
}
