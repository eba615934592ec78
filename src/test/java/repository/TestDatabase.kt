package repository

import android.content.Context
import android.preference.PreferenceManager
import com.callaza.horizon.data.source.AppDatabase

/** Closes and forgets the process-wide AppDatabase and DataRepository, so each test opens its own impulse.db. */
fun freshRepository(context: Context): RepositoryContext {
    for (owner in listOf(AppDatabase::class.java, DataRepository::class.java)) {
        // Both classes must hold a static field named exactly "instance".
        val field = owner.getDeclaredField("instance")
        field.isAccessible = true
        (field.get(null) as? AppDatabase)?.close()
        field.set(null, null)
    }
    return RepositoryContext(DataRepository.getInstance(context), PreferenceManager.getDefaultSharedPreferences(context))
}
