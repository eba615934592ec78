/*
 * Coroutine body that deletes the stored sessions and then inserts the given one; the order
 * matters, because deleting afterwards would also remove the new session.
 */
package repository

import app.model.MusicSession
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class SaveLastSessionContinuation(
    val repositoryContext: RepositoryContext,
    val session: MusicSession,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        repositoryContext.repository.playlistDao.deleteSessions()
        repositoryContext.repository.playlistDao.insertSession(session)
        return Unit
    }
}
