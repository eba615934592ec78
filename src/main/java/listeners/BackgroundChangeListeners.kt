package listeners

import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import app.base.BaseActivity
import app.ui.listeners.SetBackgroundAltCoroutine
import app.ui.listeners.SetBackgroundCoroutine
import com.callaza.horizon.settingFragments.InterfaceSettingsFragment
import com.callaza.horizon.settingFragments.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The settings page and the home screen behind it draw their backgrounds again. Dispatched (not
 * immediate), so it runs after the preference has stored the new value.
 */
private fun redrawBackgrounds(fragment: InterfaceSettingsFragment, alt: Boolean) {
    // A detached fragment redraws nothing, but the change is still stored.
    val activity = fragment.activity ?: return
    // If no SettingsActivity is among the fragments, only the home screen redraws.
    activity.supportFragmentManager.fragments.filterIsInstance<SettingsActivity>().firstOrNull()?.let {
        // alt selects SetBackgroundAltCoroutine; otherwise SetBackgroundCoroutine runs.
        it.lifecycleScope.launch(Dispatchers.Main, block = if (alt) SetBackgroundAltCoroutine(it) else SetBackgroundCoroutine(it))
    }
    (activity as? BaseActivity)?.let { home -> home.lifecycleScope.launch(Dispatchers.Main) { home.updateBackground() } }
}

/** Blur background: the backgrounds are drawn again, blurred or not. */
class BlurBackgroundChangeListener(private val fragment: InterfaceSettingsFragment) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        redrawBackgrounds(fragment, false)
        // Returning true lets the preference store the new value.
        return true
    }
}

/** Show background image (kind 0): the backgrounds are drawn again, with the skin or plain. */
class BackgroundImageChangeListener(private val fragment: InterfaceSettingsFragment, val kind: Int) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        redrawBackgrounds(fragment, true)
        return true
    }
}
