package actions

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import com.callaza.horizon.ui.AboutActivity

/** About entry of the main settings page: opens the about screen (the app's version). */
class AboutClickListener(private val fragment: Fragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference?): Boolean {
        fragment.startActivity(Intent(fragment.requireContext(), AboutActivity::class.java))
        // Returning true marks the click as handled, so the preference does nothing more with it.
        return true
    }
}
