/*
 * Runs the library sync on the IO dispatcher and then loads the folder map for rootPath, also on
 * IO, and hands it to the activity. SyncCompletedAction is given to the sync job. When invoked, it
 * reloads all songs and the last music session, and ResultsObserver receives that session's
 * results.
 */
package app.home.listeners

import com.callaza.horizon.ui.home.NewHomeActivity
import app.media.SyncFolderLoader
import app.media.SyncSongsJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun syncLibrary(activity: NewHomeActivity, rootPath: String) {
    // The completion action runs once sync finishes; the folders under rootPath are then
    // loaded.
    withContext(Dispatchers.IO, SyncSongsJob(activity.syncConfig, SyncCompletedAction(activity)))
    // Starts only after the sync withContext call returns, because the two calls run one after the
    // other.
    activity.setFolderMap(withContext(Dispatchers.IO, SyncFolderLoader(rootPath, activity.syncConfig)))
}

class SyncCompletedAction(val activity: NewHomeActivity) : Function0<Unit> {
    override fun invoke() {
        val viewModel = activity.viewModel
        viewModel.loadAllSongs()
        viewModel.loadLastMusicSession(ResultsObserver(activity))
    }
}
