package com.callaza.horizon.ui.home

import android.content.Context
import android.preference.PreferenceManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import repository.DataRepository
import repository.RepositoryContext

/**
 * Creates HomeViewModel with the app's one repository; BaseActivity returns it as its default
 * factory, so every activity's viewModels() and every fragment's activityViewModels() get it.
 */
class HomeViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    /**
     * The cast holds because this branch builds exactly modelClass.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass == HomeViewModel::class.java) HomeViewModel(repository(context)) as T
        else ViewModelProvider.NewInstanceFactory().create(modelClass)

    companion object {
        // One per process. Every activity's factory shares it.
        private var repository: RepositoryContext? = null

        /** The repository over AppDatabase and the default preferences, made once per process. */
        @Synchronized
        fun repository(context: Context): RepositoryContext {
            if (repository == null) {
                // The application context, so the cached repository does not keep the first
                // caller's activity alive.
                val app = context.applicationContext
                repository = RepositoryContext(DataRepository.getInstance(app), PreferenceManager.getDefaultSharedPreferences(app))
            }
            return repository!!
        }
    }
}
