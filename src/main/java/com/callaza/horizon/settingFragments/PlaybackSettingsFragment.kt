/*
 * Builds the playback settings page and sets summaries for the shake option, sleep timer and
 * short-track entries from the default shared preferences. It then attaches listeners for changes
 * and clicks. The shake and ignore-track values are numeric strings that index title arrays from
 * resources. The sleep timer summary is worked out from a stored length and start time when the
 * page is created.
 */
package com.callaza.horizon.settingFragments

import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.callaza.impulse.free.R
import app.ui.listeners.WaveGestureListener as HandWaveChangeListener
import app.ui.listeners.IgnoreShortTrackListener as IgnoreTrackChangeListener
import app.ui.listeners.ShakeDetectionListener as ShakeOptionChangeListener
import app.ui.listeners.SleepTimerClickListener
import app.media2.MusicUtils
import java.util.Calendar

class PlaybackSettingsFragment : PreferenceFragmentCompat() {
    /**
     * Set at the start of onCreatePreferences; because it is lateinit, reading it earlier throws.
     */
    lateinit var localBroadcastManager: LocalBroadcastManager
    companion object {
        const val DEFAULT_VALUE = 0
    }
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref_playback, rootKey)
        localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        val handWavePref: Preference? = findPreference("pref_key_hand_wave")
        val shakeOptionPref: Preference? = findPreference("pref_key_shake_option")
        val sleepTimerPref: Preference? = findPreference("pref_key_sleep_timer")
        val ignoreTrackPref:Preference? = findPreference("pref_key_ignore_track")
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        handWavePref?.onPreferenceChangeListener =
            HandWaveChangeListener(this, sharedPref)
        //  use resources to get shake titles
        val shakeTitles =
            resources.getStringArray(R.array.pref_shake_list_titles)
        // The default "3" selects the fourth shake title, and a non-numeric stored value throws at
        // toInt.
        val shakePrefValue = sharedPref.getString("pref_key_shake_option", "3")
        val shakePrefPosition = shakePrefValue!!.toInt()
        shakeOptionPref?.setSummary(getString(R.string.pref_shake_option_summary) + shakeTitles[shakePrefPosition])
        shakeOptionPref?.onPreferenceChangeListener = ShakeOptionChangeListener(this, shakeOptionPref, shakeTitles)
        sleepTimerPref?.onPreferenceClickListener = SleepTimerClickListener(this, sleepTimerPref, sharedPref)
        // -1 marks that no sleep timer length has been stored.
        val timerLength = sharedPref.getLong(SettingsActivity.SLEEP_TIMER_TIME_KEY, -1)
        if (timerLength != -1L) {
            val startTime = sharedPref.getLong(SettingsActivity.SLEEP_TIMER_SAVING_TIME_KEY, -1)
            val now = Calendar.getInstance().timeInMillis
            val msElapsed = (now - startTime).toInt()
            // Time left is the length minus the time since the timer was saved, so a 600000 ms
            // timer saved 200000 ms ago leaves 400000 ms.
            val msLeft = timerLength - msElapsed
            if (msLeft > 0) {
                val timeFormatted = MusicUtils.formatDuration(activity, msLeft.toLong())
                sleepTimerPref?.summary = "$timeFormatted left"
            } else {
                sleepTimerPref?.summary = "not set"
            }

        } else {
            sleepTimerPref?.summary = "not set"
        }

        val defaultIgnoreTrackValue = sharedPref
            .getString("pref_key_ignore_track", "3")
        val ignoreTitles = resources
            .getStringArray(R.array.ignore_short_track_titles)
        // Uses the same index scheme as the shake option, so the default "3" picks the fourth
        // title.
        val ignoreTrackIndex = defaultIgnoreTrackValue!!.toInt()
        val ignoreTrackTitle = ignoreTitles[ignoreTrackIndex]
        ignoreTrackPref?.summary = getString(R.string.ignore_short_track_summary) + ignoreTrackTitle

        ignoreTrackPref?.onPreferenceChangeListener = IgnoreTrackChangeListener(ignoreTitles, ignoreTrackPref, this)
    }

}
