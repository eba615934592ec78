/*
 * Coroutine body returning the playlist DAO's getLatestSession result untyped; RepositoryContext
 * casts it to a nullable MusicSession.
 */
package repository

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class GetLastSessionContinuation(
    val repositoryContext: RepositoryContext,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return repositoryContext.repository.playlistDao.getLatestSession()
    }
}
