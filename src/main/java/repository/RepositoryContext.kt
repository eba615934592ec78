package repository

import android.content.SharedPreferences

/**
 * Bundles the repository and preferences that the coroutine-style blocks below use.
 */
class RepositoryContext(
    val repository: DataRepository,
    val sharedPreferences: SharedPreferences,
)
