package observers

import androidx.lifecycle.Observer
import app.model.LoadState
import app.model.Song
import com.callaza.horizon.ui.home.NewHomeActivity

/**
 * A new current list (HomeViewModel.playSongs/setCurrentSongs) is played from the view model's
 * current index: the command goes to the service, which is started first if it is not bound.
 */
class CurrentListObserver(private val activity: NewHomeActivity) : Observer<List<Song>> {
    override fun onChanged(value: List<Song>) {
        activity.viewModel.selectSongInfo(LoadState.Refreshing(value, activity.viewModel.currentIndex))
    }
}

/**
 * Watches the storage permission once the service is bound: when it is granted, the now-playing
 * panel is redrawn from the service.
 */
class ServiceReadyObserver(private val activity: NewHomeActivity) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (value) activity.updateNowPlayingUi(false)
    }
}

/**
 * The library's song count. With kind 2 a change redraws the now-playing panel, since the song it
 * shows may have come or gone.
 */
class SongCountObserver(private val activity: NewHomeActivity, private val kind: Int) : Observer<Int> {
    override fun onChanged(value: Int) {
        if (kind == 2) activity.updateNowPlayingUi(false)
    }
}
