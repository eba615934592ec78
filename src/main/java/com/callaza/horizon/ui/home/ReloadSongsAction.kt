/*
 * Reloads the library and the last session through the activity's view model, then refreshes the
 * now-playing UI. The two loads run as separate coroutines and may finish in either order.
 */
package com.callaza.horizon.ui.home

class ReloadSongsAction(
    private val activity: NewHomeActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.loadAllSongs()
        activity.viewModel.loadLastMusicSession {
            activity.updateNowPlayingUi(false)
        }
    }
}
