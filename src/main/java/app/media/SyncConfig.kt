/*
 * Holds the context and repository that the song sync jobs share.
 */
package app.media

import android.content.Context
import repository.RepositoryContext

class SyncConfig(
    val context: Context,
    val repository: RepositoryContext
)
