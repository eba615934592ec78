/*
 * A timer task that, while the activity is playing, reads the player position. It moves the
 * progress bar, reports a whole-number percentage and posts the "position / duration" text to the
 * activity's handler. The timer is cancelled once the player reports -1.
 */
package app.home.listeners

import app.media2.MusicUtils
import com.callaza.horizon.ui.home.NewHomeActivity
import java.util.TimerTask

class ProgressUpdateTask(
    val activity: NewHomeActivity,
    val durationMs: Long,
    val formattedDuration: String
) : TimerTask() {

    override fun run() {
        if (activity.isPlaying) {
            val position: Int = activity.playerPosition
            // Integer division, so for example a position of 30000 with a duration of 120000 gives
            // 3000000 / 120000 = 25. A zero duration gives 0 instead of dividing by zero.
            val progress = if (durationMs == 0L) 0 else position * 100 / durationMs.toInt()
            activity.progressBar.progress = position
            // After cancelling on -1, this run still goes on to update the percentage and the
            // text.
            if (position == -1) {
                activity.progressTimer?.cancel()
                activity.progressTimer?.purge()
            }
            val timeText: String = MusicUtils.formatDuration(activity, position) + " / " + formattedDuration
            activity.showProgressPercent(progress.toFloat())
            activity.handler.post(SongDurationUpdater(activity, timeText))
        }
    }
}
