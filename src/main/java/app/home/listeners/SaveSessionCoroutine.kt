package app.home.listeners

import app.model.MusicSession
import com.callaza.horizon.ui.home.HomeViewModel

suspend fun saveSession(viewModel: HomeViewModel, position: Int) {
    val currentSongs = viewModel.currentSongs
    // An empty current list saves nothing, so the last stored session is kept.
    if (currentSongs.isEmpty()) {
        return
    }
    val repository = viewModel.repository
    // Only song ids are stored, in current list order.
    val ids = currentSongs.map { it.id }
    repository.saveLastSession(
        MusicSession(
            0,
            ids
        ).apply { this.position = position }
    )
}
