/*
 * Starts or stops hand-wave gesture detection through local broadcasts when a switch preference
 * changes. When the switch is turned on it may also show an explanatory dialog. The dialog's Hints
 * button goes to HintsClickListener, and its Close button goes to DoNotShowAgainListener along
 * with the checkbox and the prefs.
 */
package app.ui.listeners

import android.content.Intent
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import com.callaza.horizon.settingFragments.PlaybackSettingsFragment
import com.callaza.impulse.free.R
import app.platform.helpers.showWithBackground

class WaveGestureListener(
        private val fragment: PlaybackSettingsFragment,
        private val prefs: SharedPreferences) : Preference.OnPreferenceChangeListener {

    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {

        // newValue must be a Boolean.
        if (newValue as Boolean) {
            // The start broadcast is sent before the dialog check, so detection starts whether or
            // not the dialog appears.
            fragment.localBroadcastManager.sendBroadcast(Intent("hand.wave.gesture.start"))
            // A missing key reads as false, so the dialog shows each time the switch is enabled
            // until the flag is stored as true.
            if (!prefs.getBoolean("com.callaza.DO_NOT_SHOW_WAVE_GESTURE_DIALOG_KEY", false)) {
                AlertDialog.Builder(fragment.requireContext()).apply {
                    setCancelable(false)
                    val customView: View = LayoutInflater.from(fragment.context).inflate(R.layout.wave_gesture_dialog_view, null)
                    val checkBox: CheckBox = customView.findViewById(R.id.dialog_do_not_show_again)
                    setView(customView)
                    setPositiveButton("Hints", HintsClickListener(fragment, prefs))
                    setNegativeButton("Close", DoNotShowAgainListener(checkBox, prefs, 0))
                }.create().showWithBackground(R.drawable.grad5)
            }
        } else {
            // Turning the switch off sends only the stop broadcast and shows no dialog.
            fragment.localBroadcastManager.sendBroadcast(Intent("hand.wave.gesture.stop"))
        }
        // Returning true lets the switch keep its new state.
        return true
    }
}
