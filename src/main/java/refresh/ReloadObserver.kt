package refresh

import androidx.lifecycle.Observer
import com.callaza.horizon.ui.home.NewHomeActivity

/** HomeViewModel.reload(): the queue changed, so the now-playing panel is redrawn from the start. */
class ReloadObserver(private val activity: NewHomeActivity) : Observer<Unit> {
    override fun onChanged(value: Unit) {
        // The emitted Unit carries nothing; each emission alone triggers the redraw.
        activity.updateNowPlayingUi(true)
    }
}
