package playback

import android.content.Intent
import android.media.MediaPlayer
import android.util.Log
import app.core.base.model.WidgetAction
import com.callaza.horizon.services.MusicService
import gesture.HandWaveDetector

/** Player errors are logged and marked handled, so a failed track does not count as completed. */
object ErrorHandler : MediaPlayer.OnErrorListener {
    override fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        Log.e("MusicService", "MediaPlayer error $what/$extra")
        // Returning true marks the error handled. MediaPlayer then does not call the completion
        // listener for the failed track.
        return true
    }
}

/** A Bluetooth device connected: playback resumes if something is queued and not playing. */
class ConnectPlayRunnable(val service: MusicService) : Runnable {
    override fun run() {
        // Nothing happens when something is already playing or the queue is empty.
        if (!service.isPlaying() && service.playlist.isNotEmpty()) service.resume()
    }
}

/** Half a second after a single wave: counts as a wave only once the hand has left the sensor. */
class HandWaveCheckRunnable(val service: MusicService, val listener: HandWaveDetector.HandWaveListener) : Runnable {
    override fun run() {
        // No detector also counts as "not near", so the wave fires.
        if (service.handWaveDetector?.near != true) listener.onWave()
    }
}

/** A second wave within the delay: the pending check was dropped, the wave counts at once. */
class HandWaveRetryRunnable(val service: MusicService, val listener: HandWaveDetector.HandWaveListener) : Runnable {
    override fun run() {
        // No sensor check here. The second wave alone confirms it.
        listener.onWave()
    }
}

/**
 * A widget button that started the service. Without a queue the home screen opens to load one;
 * OPEN_APP always opens it.
 */
class WidgetActionRunnable(val action: Int, val service: MusicService) : Runnable {
    override fun run() {
        val widgetAction = WidgetAction.fromValue(action)
        // Any other action needs a queue, so an empty one opens the app whatever was pressed.
        if (widgetAction == WidgetAction.OPEN_APP || service.playlist.isEmpty()) {
            // The activity is named by class name, which must match the manifest entry.
            val openApp = Intent().setClassName(service, "com.callaza.horizon.ui.home.NewHomeActivity")
            // NEW_TASK is required to start an activity from a service. CLEAR_TOP with SINGLE_TOP
            // reuses a running home screen instead of stacking another.
            openApp.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            service.startActivity(openApp)
        } else if (widgetAction == WidgetAction.PLAY_NEXT) {
            service.next()
        } else if (widgetAction == WidgetAction.PLAY_PREV) {
            service.previous()
        } else if (widgetAction == WidgetAction.TOGGLE_PLAY_PAUSE) {
            service.togglePlayPause()
        }
    }
}
