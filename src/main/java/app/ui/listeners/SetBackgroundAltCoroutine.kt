/*
 * Returns a coroutine block that casts the fragment to SettingsActivity and calls setBackground.
 */
package app.ui.listeners

import androidx.fragment.app.Fragment
import com.callaza.horizon.settingFragments.SettingsActivity
import kotlinx.coroutines.CoroutineScope

fun SetBackgroundAltCoroutine(fragment: Fragment): suspend CoroutineScope.() -> Unit = {
    (fragment as SettingsActivity).setBackground()
}
