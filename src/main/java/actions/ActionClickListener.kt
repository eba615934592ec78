package actions

import android.view.View
import com.callaza.horizon.ui.home.NewHomeActivity
import events.HomeEvent

/**
 * A home-screen button that sends its action to the view model. Action 1 is the player's queue
 * icon: it opens the now-playing queue.
 */
class ActionClickListener(private val activity: NewHomeActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any other action value is ignored; only the queue icon sends an event.
        if (action == 1) activity.viewModel.sendEvent(HomeEvent.Click())
    }
}
