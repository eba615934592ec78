package observers

import androidx.lifecycle.Observer
import com.callaza.horizon.ui.home.NewHomeActivity

/**
 * Watches the storage permission once the service is bound: when it is granted, the now-playing
 * panel is redrawn from the service.
 */
class ServiceReadyObserver(private val activity: NewHomeActivity) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        // false leaves the panel as it is.
        if (value) activity.updateNowPlayingUi(false)
    }
}

/**
 * The library's song count. With kind 2 a change redraws the now-playing panel, since the song it
 * shows may have come or gone.
 */
class SongCountObserver(private val activity: NewHomeActivity, private val kind: Int) : Observer<Int> {
    override fun onChanged(value: Int) {
        // Only kind 2 reacts. Other kinds ignore count changes.
        if (kind == 2) activity.updateNowPlayingUi(false)
    }
}
