/*
 * Builds the top-level settings list from XML and wires each entry to a click listener that
 * receives this fragment. The buy entry depends on the purchase state from the activity-scoped
 * HomeViewModel: it gets a click listener when not purchased and is removed from the root screen
 * otherwise. The hosting settings fragment assigns mListener before this fragment is placed.
 * onStart uses mListener to reset the header title to the main settings level, and onDestroy
 * clears it.
 */
package com.callaza.horizon.settingFragments

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import actions.AboutClickListener
import app.media.FragmentListeners
import app.media.SettingsAllSongsPlaylistListener
import listeners.BuyAppClickListener
import listeners.EqualizerClickListener
import app.ui.listeners.SongActionListener as ExcludeFolderClickListener
import listeners.FragmentPreferenceClickListener
import app.ui.listeners.HintsClickListener
import listeners.InterfaceCategoryClickListener
import app.ui.listeners.PreferenceActionListener as ShareAppClickListener
import listeners.SyncManager
import com.callaza.horizon.ui.home.HomeViewModel
import com.callaza.impulse.free.R
import app.ui.listeners.FragmentActionListener as SettingsListener

class SettingsMainFragment : PreferenceFragmentCompat() {
    /**
     * These strings must match the keys in the preference XML; a key that finds nothing leaves
     * that entry without a listener.
     */
    val CATEGORY_ALBUM_ART = "pref_category_album_art"
    val CATEGORY_AUDIO = "pref_category_audio"
    val CATEGORY_INTERFACE = "pref_category_interface"
    val CATEGORY_PLAYBACK = "pref_category_playback"
    val EXCLUDE_FOLDER = "pref_key_exclude_folder"
    val EQUALIZER_ACTIVITY = "equalizer_activity"
    val HINTS_ACTIVITY = "hints_activity"
    val BUY_APP = "buy_app"
    val SHARE_APP = "share_this_app"
    val RATE_APP = "rate_this_app"
    val ABOUT = "pref_about"
    /**
     * Set by the hosting settings fragment before this one is placed, and cleared in onDestroy.
     */
    var mListener: SettingsListener? = null
    /**
     * Scoped to the activity, so other fragments of the same activity share this instance and its
     * purchase state.
     */
    val viewModel: HomeViewModel by activityViewModels()

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref_main, rootKey)

        //  the root of preferences hierarchy to remove items from
        val root = findPreference<PreferenceScreen>("pref_screen")
            val categoryAlbumArt = findPreference<Preference>(CATEGORY_ALBUM_ART)
            val categoryAudio = findPreference<Preference>(CATEGORY_AUDIO)
            val categoryInterface = findPreference<Preference>(CATEGORY_INTERFACE)
            val categoryPlayback = findPreference<Preference>(CATEGORY_PLAYBACK)
            val excludeFolderPref = findPreference<Preference>(EXCLUDE_FOLDER)
            val equalizerActivity = findPreference<Preference>(EQUALIZER_ACTIVITY)
            val hintsActivity = findPreference<Preference>(HINTS_ACTIVITY)
            val about = findPreference<Preference>(ABOUT)
            val buy = findPreference<Preference>(BUY_APP)

            val share = findPreference<Preference>(SHARE_APP)
            val rate = findPreference<Preference>(RATE_APP)
            // Each entry's listener gets this fragment; what a click opens is decided inside those
            // listener classes.
            categoryAlbumArt?.onPreferenceClickListener = FragmentListeners(this)
            categoryAudio?.onPreferenceClickListener = SettingsAllSongsPlaylistListener(this)
            categoryInterface?.onPreferenceClickListener =
                InterfaceCategoryClickListener(this)
            categoryPlayback?.onPreferenceClickListener = SyncManager(this)
            excludeFolderPref?.onPreferenceClickListener = ExcludeFolderClickListener(this)
            equalizerActivity?.onPreferenceClickListener = EqualizerClickListener(this)
            hintsActivity?.onPreferenceClickListener = HintsClickListener(this)
            // The two literals are always equal, so the purchase check alone decides what happens
            // to the buy entry.
            if ("free" == "free") {

                if (!viewModel.isPurchased()) {

                    buy?.onPreferenceClickListener =
                        BuyAppClickListener(this)
                } else {
                    // When purchased, the buy entry is removed; buy!! throws if the XML has no
                    // such entry.
                    root?.removePreference(buy!!)
                }
            } else {
                root?.removePreference(buy!!)
            }
            share?.onPreferenceClickListener = ShareAppClickListener(this)
            rate?.onPreferenceClickListener = FragmentPreferenceClickListener(this, 1)
            about?.onPreferenceClickListener = AboutClickListener(this)
    }
    override fun onDestroy() {
        super.onDestroy()
        mListener = null
    }
    override fun onStart() {
        super.onStart()
        // Runs on every start, including when the user comes back to this list, and does nothing
        // when no listener is set.
        if (mListener != null) {
            mListener!!.updateCategoryTitle(SettingsActivity.SETTINGS_MAIN, 0, 0)
        }
    }
}
