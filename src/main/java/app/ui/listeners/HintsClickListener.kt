package app.ui.listeners

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import com.callaza.horizon.Hints

/**
 * Opens the hints screen: from the settings entry at the top, from the hand-wave dialog's "Hints"
 * button scrolled to the bottom, where the wave gestures are.
 */
class HintsClickListener(
        private val fragment: Fragment,
        prefs: SharedPreferences? = null) : Preference.OnPreferenceClickListener, DialogInterface.OnClickListener {

    override fun onPreferenceClick(preference: Preference?): Boolean {
        fragment.startActivity(Intent(fragment.requireContext(), Hints::class.java))
        // Returning true marks the click handled.
        return true
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // The extra tells Hints to open scrolled to the bottom.
        fragment.startActivity(Intent(fragment.requireContext(), Hints::class.java)
                .putExtra("com.callaza.SCROLL_TO_BOTTOM_KEY", true))
    }
}
