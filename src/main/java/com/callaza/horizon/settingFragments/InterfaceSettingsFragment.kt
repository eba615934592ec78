/*
 * Builds the interface settings page from XML and shows the chosen startup screen's title as that
 * entry's summary. Each interactive entry is handed to an outside listener built with this
 * fragment. The startup screen list's listener also gets the titles array, so it can work with
 * screen names.
 */
package com.callaza.horizon.settingFragments

import android.os.Bundle
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.callaza.impulse.free.R
import listeners.BackgroundImageChangeListener
import listeners.BlurBackgroundChangeListener
import listeners.FragmentPreferenceClickListener
import app.ui.listeners.FragmentListener as FullScreenChangeListener
import app.ui.listeners.PreferenceActionListener as StartupScreenChangeListener

class InterfaceSettingsFragment : PreferenceFragmentCompat() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref_interface, rootKey)

        val listPreference: ListPreference? = findPreference("pref_key_startup_screen")
        val skinPref: Preference? = findPreference("pref_key_skins")
        val blurPref: Preference? = findPreference("pref_key_blur_background")
        val imagePref: CheckBoxPreference? = findPreference("pref_key_show_background_image")
        val fullScreenPref: CheckBoxPreference? = findPreference("pref_key_full_screen")

        //  use resources to get startup screen names
        val screenTitles = resources
            .getStringArray(R.array.pref_startup_screen_titles)
        // Requires the startup screen entry to exist and to hold a numeric value. The value is
        // used as an index, so "2" shows the third title, and a non-numeric value throws.
        val screenNumber: Int = listPreference!!.value.toInt()

        listPreference.summary = screenTitles[screenNumber]
        // Only this listener gets the titles; the summary is set once here, and later changes are
        // left to it.
        listPreference.onPreferenceChangeListener = StartupScreenChangeListener(screenTitles)
        skinPref?.onPreferenceClickListener = FragmentPreferenceClickListener(this, 0)
        blurPref?.onPreferenceChangeListener = BlurBackgroundChangeListener(this)
        imagePref?.onPreferenceChangeListener = BackgroundImageChangeListener(this, 0)
        fullScreenPref?.onPreferenceChangeListener = FullScreenChangeListener(this)
    }
}
