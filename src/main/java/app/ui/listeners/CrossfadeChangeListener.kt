/*
 * Sets the crossfade preference's summary to the label for the chosen value.
 */
package app.ui.listeners

import androidx.preference.Preference

import com.callaza.horizon.settingFragments.AudioSettingsFragment
import com.callaza.impulse.free.R

class CrossfadeChangeListener internal constructor(
    private val crossfadeLabels: Array<String>,
    private val preference: Preference,
    private val fragment: AudioSettingsFragment
) :
    Preference.OnPreferenceChangeListener {

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        // The new value is a numeric string used as an index, so "2" shows crossfadeLabels[2].
        // Returning true lets the preference store the value.
        val preferenceValue = (newValue as String).toInt()
        val crossfadeTextDescription = crossfadeLabels[preferenceValue]
        this.preference.summary =
            fragment.getString(R.string.manual_crossfade_summary) + crossfadeTextDescription
        return true
    }
}
