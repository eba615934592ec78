package listeners

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import com.callaza.horizon.EqualizerActivity
import com.callaza.horizon.settingFragments.SettingsActivity
import com.callaza.horizon.settingFragments.SettingsMainFragment
import com.callaza.horizon.ui.SkinsActivity
import events.HomeEvent

/** Interface entry of the main settings page: sets the page title; the XML's fragment opens it. */
class InterfaceCategoryClickListener(private val fragment: SettingsMainFragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference?): Boolean {
        fragment.mListener?.updateCategoryTitle(SettingsActivity.SETTINGS_INTERFACE_FRAGMENT, 0, 0)
        // Returning false leaves the click unhandled, so the preference opens the fragment named
        // in the XML.
        return false
    }
}

/** Playback entry of the main settings page: sets the page title; the XML's fragment opens it. */
class SyncManager(private val fragment: SettingsMainFragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference?): Boolean {
        // false for the same reason: the XML's fragment opens the playback page.
        fragment.mListener?.updateCategoryTitle(SettingsActivity.SETTINGS_PLAYBACK_FRAGMENT, 0, 0)
        return false
    }
}

/** Opens the equalizer screen. */
class EqualizerClickListener(private val fragment: Fragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference?): Boolean {
        fragment.startActivity(Intent(fragment.requireContext(), EqualizerActivity::class.java))
        // true: the click is handled here, so the preference takes no default action.
        return true
    }
}

/** Opens the buy-premium page over the home screen, as its buy button does. */
class BuyAppClickListener(private val fragment: SettingsMainFragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference?): Boolean {
        // Goes through the home view model, so the same page opens as from the home screen's
        // button.
        fragment.viewModel.sendEvent(HomeEvent.SecondaryActionClicked())
        return true
    }
}

/** kind 0: the skins screen (Interface page); kind 1: the app's store page to rate it (main page). */
class FragmentPreferenceClickListener(private val fragment: Fragment, val kind: Int) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference?): Boolean {
        val context = fragment.requireContext()
        // Any kind other than 0 opens the store page.
        if (kind == 0) {
            fragment.startActivity(Intent(context, SkinsActivity::class.java))
            return true
        }
        try {
            // The market: scheme needs a store app. Without one, ActivityNotFoundException sends
            // the user to the web page instead.
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
        } catch (e: ActivityNotFoundException) {
            fragment.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)))
        }
        return true
    }
}
