/*
 * Song-list callback that calls updateNowPlayingUi(false) and ignores the list it receives.
 */
package app.home.listeners

import app.model.Song
import com.callaza.horizon.ui.home.NewHomeActivity

class ResultsObserver(val activity: NewHomeActivity) : Function1<List<Song>, Unit> {
    override fun invoke(songs: List<Song>) {
        activity.updateNowPlayingUi(false)
    }
}
