package app.home.listeners

import com.callaza.horizon.ui.home.NewHomeActivity
import app.media.SyncFolderLoader
import app.media.SyncSongsJob
import kotlin.Function0 as Supplier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun newHomeLoad(activity: NewHomeActivity, syncKey: String) {
    // The completion action runs once sync finishes; synced data is then loaded with the given
    // key.
    withContext(Dispatchers.IO, SyncSongsJob(activity.syncManager, SyncCompletedAction(activity)))
    activity.setFolderMap(withContext(Dispatchers.IO, SyncFolderLoader(syncKey, activity.syncManager)))
}

/**
 * Loads all songs, then restores the last session, which ends by refreshing the now-playing UI.
 */
class SyncCompletedAction(val activity: NewHomeActivity) : Supplier<Unit> {
    override fun invoke() {
        val viewModel = activity.viewModel
        viewModel.loadAllSongs()
        activity.viewModel
            .loadLastMusicSession(ResultsObserver(activity))
    }
}
