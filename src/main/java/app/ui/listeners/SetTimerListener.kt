package app.ui.listeners

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.Preference
import app.media2.MusicUtils
import com.callaza.horizon.settingFragments.PlaybackSettingsFragment
import com.callaza.horizon.settingFragments.SettingsActivity
import java.util.Calendar

/**
 * "Set" of the sleep-timer dialog: stores the length and the time it was set (the playback page
 * shows the time left from them) and, when it is due, sends MusicService the local
 * ACTION_SET_ALART_AT_TIME, on which it pauses playback. Empty fields count as 0; 0 in all sets
 * nothing.
 */
class SetTimerListener(
        private val hours: EditText,
        private val minutes: EditText,
        private val seconds: EditText,
        private val fragment: PlaybackSettingsFragment,
        private val sleepTimer: Preference?,
        private val prefs: SharedPreferences) : DialogInterface.OnClickListener {

    companion object {
        const val ACTION_SLEEP_TIMER = "com.callaza.ACTION_SET_ALART_AT_TIME"
        /**
         * This lives in the companion object on the main looper, so the timer outlives the dialog
         * and fragment. At most one is pending at a time.
         */
        private val handler = Handler(Looper.getMainLooper())
        private var pending: Runnable? = null

        fun schedule(context: Context, millis: Long) {
            // A new timer replaces any earlier one.
            cancel()
            // The application context keeps the posted Runnable from holding an activity.
            val app = context.applicationContext
            pending = Runnable {
                // Cleared before sending, so a later cancel() does nothing.
                pending = null
                LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(ACTION_SLEEP_TIMER))
            }.also { handler.postDelayed(it, millis) }
        }

        fun cancel() {
            pending?.let { handler.removeCallbacks(it) }
            pending = null
        }
    }

    /**
     * Text that is not a number counts as 0.
     */
    private fun number(field: EditText) = field.text.toString().trim().toLongOrNull() ?: 0L

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Fields are not range-checked. For example, 1 h 90 m 0 s gives (60 + 90) * 60 * 1000 =
        // 9_000_000 ms.
        val millis = ((number(hours) * 60 + number(minutes)) * 60 + number(seconds)) * 1000
        // All zero stores nothing and leaves any running timer in place.
        if (millis <= 0) return
        prefs.edit()
                .putLong(SettingsActivity.SLEEP_TIMER_TIME_KEY, millis)
                .putLong(SettingsActivity.SLEEP_TIMER_SAVING_TIME_KEY, Calendar.getInstance().timeInMillis)
                .apply()
        // postDelayed counts uptime, which does not advance while the device is in deep sleep.
        schedule(fragment.requireContext(), millis)
        sleepTimer?.summary = "${MusicUtils.formatDuration(fragment.activity, millis)} left"
    }
}
