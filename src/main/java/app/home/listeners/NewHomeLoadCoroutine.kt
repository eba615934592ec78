package app.home.listeners

import com.callaza.horizon.ui.home.NewHomeActivity
import functions.Supplier

suspend fun newHomeLoad(activity: NewHomeActivity, syncKey: String) {
    // The completion action runs once sync finishes; synced data is then loaded with the given
    // key.
    activity.syncManager.sync(SyncCompletedAction(activity))
    val noId = NewHomeActivity.NO_ID
    val viewModel = activity.getViewModel()
    viewModel.syncedData = activity.syncManager.loadSyncedData(syncKey)
}

/**
 * Loads all songs, then restores the last session, which ends by refreshing the now-playing UI.
 */
class SyncCompletedAction(val activity: NewHomeActivity) : Supplier<Unit> {
    override fun get() {
        val noId = NewHomeActivity.NO_ID
        val viewModel = activity.getViewModel()
        viewModel.loadAllSongs()
        activity.getViewModel()
            .loadLastMusicSession(ResultsObserver(activity))
    }
}
