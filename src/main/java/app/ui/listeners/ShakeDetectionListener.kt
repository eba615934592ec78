/*
 * Handles a change of the shake-detection choice. It broadcasts an enable or disable intent inside
 * the app and then rewrites the summary text. The new value is a numeric string that both picks
 * the enable flag and indexes titleArray.
 */
package app.ui.listeners

import android.content.Intent
import androidx.preference.Preference
import com.callaza.horizon.settingFragments.PlaybackSettingsFragment
import com.callaza.impulse.free.R

class ShakeDetectionListener(
        private val fragment: PlaybackSettingsFragment,
        private val summary: Preference?,
        private val titleArray: Array<String?>) : Preference.OnPreferenceChangeListener {

    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        val index = (newValue as String).toInt()
        val toggle = Intent("com.callaza.TOGGLE_SHAKE_DETECTION")

        // Option 3 turns shake detection off
        when (index) {
            3 -> toggle.putExtra("enable_shake", false)
            else -> toggle.putExtra("enable_shake", true)
        }

        // LocalBroadcastManager delivers only to receivers registered in this app's process for
        // the same action string.
        fragment.localBroadcastManager.sendBroadcast(toggle)

        // The same index picks the label, so "1" appends titleArray[1]; the index must be within
        // the array.
        summary?.let { it.summary = fragment.getString(R.string.pref_shake_option_summary) + titleArray[index]}

        return true
    }
}
