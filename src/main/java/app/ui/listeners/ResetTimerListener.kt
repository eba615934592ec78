/*
 * Handles the sleep-timer dialog's Reset: it removes the broadcast that SetTimerListener has
 * queued and deletes both stored timer values, so the playback page has no time left to show.
 */
package app.ui.listeners

import android.content.DialogInterface
import android.content.SharedPreferences
import android.widget.EditText
import androidx.preference.Preference
import com.callaza.horizon.settingFragments.PlaybackSettingsFragment
import com.callaza.horizon.settingFragments.SettingsActivity

/** "Reset" of the sleep-timer dialog: cancels a pending timer and forgets it. */
class ResetTimerListener(
        fragment: PlaybackSettingsFragment,
        hours: EditText,
        minutes: EditText,
        seconds: EditText,
        private val sleepTimer: Preference?,
        private val prefs: SharedPreferences) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Does nothing when no timer is pending.
        SetTimerListener.cancel()
        prefs.edit()
                .remove(SettingsActivity.SLEEP_TIMER_TIME_KEY)
                .remove(SettingsActivity.SLEEP_TIMER_SAVING_TIME_KEY)
                .apply()
        // With no preference, only the timer and the stored values are cleared.
        sleepTimer?.summary = "not set"
    }
}
