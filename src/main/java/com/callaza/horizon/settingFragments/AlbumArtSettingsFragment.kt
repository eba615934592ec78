/*
 * Shows the album art settings page by loading its preferences from an XML resource; nothing here
 * reacts to changes.
 */
package com.callaza.horizon.settingFragments

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import com.callaza.impulse.free.R

class AlbumArtSettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref_album_art, rootKey)
    }
}
