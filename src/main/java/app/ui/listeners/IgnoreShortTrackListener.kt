/*
 * Rewrites a summary preference's text when the ignore-short-track choice changes.
 */
package app.ui.listeners

import androidx.preference.Preference
import com.callaza.horizon.settingFragments.PlaybackSettingsFragment
import com.callaza.impulse.free.R

class IgnoreShortTrackListener(
        private val valueArray: Array<String?>,
        private val summary: Preference?,
        private val fragment: PlaybackSettingsFragment) : Preference.OnPreferenceChangeListener {

    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        // newValue must be a numeric string within valueArray's bounds; "2" selects valueArray[2].
        // A null entry is appended as "null".
        val value = valueArray[(newValue as String).toInt()]
        summary?.let {it.summary = fragment.getString(R.string.ignore_short_track_summary) + value}

        return true
    }
}
