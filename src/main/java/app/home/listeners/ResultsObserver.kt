package app.home.listeners

import app.model.Song
import com.callaza.horizon.ui.home.NewHomeActivity
import functions.Function1

/**
 * The songs passed in are ignored; any result just refreshes the now-playing UI.
 */
class ResultsObserver(val activity: NewHomeActivity) : Function1<List<Song>, Unit> {
    override fun invoke(songs: List<Song>) {
        val noId = NewHomeActivity.NO_ID
        activity.updateNowPlayingUi(false)
    }
}
