/*
 * Opens a sleep-timer dialog with hours, minutes and seconds fields when the preference is
 * clicked. The two watchers chain the fields so that focus moves on after two characters. Both
 * buttons receive the three fields, the fragment, the summary preference and the
 * SharedPreferences, and then handle setting or resetting the timer.
 */
package app.ui.listeners

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import com.callaza.horizon.settingFragments.PlaybackSettingsFragment
import com.callaza.impulse.free.R
import app.platform.helpers.showWithBackground

class SleepTimerClickListener(
        private val fragment: PlaybackSettingsFragment,
        private val sleepTimer: Preference?,
        private val prefs: SharedPreferences) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference?): Boolean {
        AlertDialog.Builder(fragment.requireContext()).apply {
            // The null parent is used because the dialog supplies the container for the view.
            val customView: View = LayoutInflater.from(fragment.activity).inflate(R.layout.sleep_timer_view, null)
            val hours: EditText = customView.findViewById(R.id.sleep_timer_hrs)

            // ShowKeyboardRunnable is posted 200 ms later on the current thread's looper, in
            // addition to the immediate showSoftInput call below.
            Handler().postDelayed(ShowKeyboardRunnable(hours), 200L)

            (fragment.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(hours, InputMethodManager.SHOW_IMPLICIT)
            val minutes: EditText = customView.findViewById(R.id.sleep_timer_min)
            val seconds: EditText = customView.findViewById(R.id.sleep_timer_sec)

            // Move focus to the next field once two digits are typed
            hours.addTextChangedListener(HoursToMinutesWatcher(minutes))
            minutes.addTextChangedListener(MinutesToSecondsWatcher(seconds))
            setView(customView)
            // Back presses and outside touches do not dismiss the dialog, so only Set or Reset
            // closes it.
            setCancelable(false)
            setPositiveButton("Set", SetTimerListener(hours, minutes, seconds, fragment, sleepTimer, prefs))
            setNegativeButton("Reset", ResetTimerListener(fragment, hours, minutes, seconds, sleepTimer, prefs))
        }.create().showWithBackground(R.drawable.grad5)

        // Returning true marks the click as handled.
        return true
    }
}
