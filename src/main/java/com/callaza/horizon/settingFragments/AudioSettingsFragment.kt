/*
 * Builds the audio settings page and keeps the summaries of the crossfade type and both
 * fade-length sliders matched to their values. It reads the default shared preferences once to set
 * the initial summaries, then attaches change listeners that rewrite each summary as the user
 * edits. The sliders store raw values. For each slider, the initial summary and its listener add
 * the same offset to show milliseconds, so the two offsets must stay equal.
 */
package com.callaza.horizon.settingFragments

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SeekBarPreference
import com.callaza.impulse.free.R
import app.ui.listeners.CrossfadeChangeListener

class AudioSettingsFragment : PreferenceFragmentCompat() {
    companion object {
        const val MANUAL_CROSSFADE = "pref_key_manual_crossfade"
        const val AUTO_CROSSFADE = "pref_key_auto_crossfade"
        const val CROSSFADE_LENGTH = "pref_key_crossfade_length"
        const val SHORT_CROSSFADE_LENGTH = "pref_key_short_fade_length"
        const val FADE_PLAY_PAUSE = "pref_key_fade_play"
        const val FADE_SEEK = "pref_key_fade_seek"
        const val DIALOG_FRAGMENT_TAG = "DIALOG_FRAGMENT_TAG"
        /**
         * Added to the stored crossfade slider value for display, so the default 4000 shows as
         * 5000 ms.
         */
        const val CROSSFADE_SLIDER_OFFSET = 1000
        const val CROSSFADE_SLIDER_MAX = 10000
        /**
         * Added to the stored short fade value for display, so the default 600 shows as 1100 ms.
         */
        const val SHORT_FADE_SLIDER_OFFSET = 500
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref_audio, rootKey)


        val crossfadePref = findPreference<Preference>(MANUAL_CROSSFADE)
        val crossfadeSeekPref = findPreference<SeekBarPreference>(CROSSFADE_LENGTH)
        val shortFadePref = findPreference<SeekBarPreference>(SHORT_CROSSFADE_LENGTH)

        val crossfadeSettingsArr =
            resources.getStringArray(R.array.pref_crossfade_list_titles)

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // The crossfade type is stored as a numeric string that indexes the titles array. The
        // default "1" picks the second title, and a non-numeric or out-of-range value throws here.
        val crossfadeType = sharedPref.getString(MANUAL_CROSSFADE, "1")
        val crossfadeTypeStrValue = crossfadeSettingsArr[crossfadeType!!.toInt()]
        crossfadePref?.summary = getString(R.string.manual_crossfade_summary) + crossfadeTypeStrValue

        // The initial summary adds the same offset as the change listener below.
        val crossFadeSeekLengthValue = sharedPref.getInt(CROSSFADE_LENGTH, 4000) + CROSSFADE_SLIDER_OFFSET
        crossfadeSeekPref?.summary = "$crossFadeSeekLengthValue ms"

        val shortFadeValue = sharedPref.getInt(SHORT_CROSSFADE_LENGTH, 600) + SHORT_FADE_SLIDER_OFFSET
        shortFadePref?.summary = "$shortFadeValue ms"

        crossfadePref?.onPreferenceChangeListener = CrossfadeChangeListener(crossfadeSettingsArr, crossfadePref, this)
        // Fires the change listener while the thumb moves, so the summary follows the drag.
        crossfadeSeekPref?.updatesContinuously = true
        crossfadeSeekPref?.setOnPreferenceChangeListener { preference, newValue ->
            val lengthMs = newValue.toString().toInt() + CROSSFADE_SLIDER_OFFSET
            preference.summary = "$lengthMs ms"
            // Returning true lets the preference save the new value.
            true
        }

        shortFadePref?.updatesContinuously = true
        shortFadePref?.setOnPreferenceChangeListener { preference: Preference, newValue: Any ->
            val lengthMs = newValue.toString().toInt() + SHORT_FADE_SLIDER_OFFSET
            preference.summary = "$lengthMs ms"
            true
        }
    }
}
