/*
 * Three unrelated helpers share one singleton: a preference listener that shows the new value in
 * milliseconds, an index remapping, and a dialog helper that styles the window before showing it.
 */
package app.platform.helpers

import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference

object AudioDelayPreferenceListener : Preference.OnPreferenceChangeListener {

    /**
     * newValue must be an Int or the cast throws; returning true lets the preference store it.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        preference.summary = ("${newValue as Int} ms")
        return true
    }
    /**
     * Shifts each band by a fixed offset, e.g. 5 → 6, 19 → 3, 21 → 100; any index outside 1..48
     * throws NullPointerException.
     */
    @JvmStatic
    fun toSettingsIndex(index: Int): Int = when (index) {
        in 1..3   -> index - 1
        in 4..18  -> index + 1
        19        -> 3
        20        -> 4
        in 21..26 -> index + 79
        in 27..34 -> index + 973
        in 35..43 -> index + 1065
        in 44..48 -> index + 9956
        else -> throw NullPointerException()
    }
    @JvmStatic
    fun showWithBackground(dialog: AlertDialog, resource: Int) {
        // window!! throws if the dialog has no window.
        dialog.window!!.setBackgroundDrawableResource(resource)
        dialog.show()
    }
}

/** Sets the dialog's window background and shows it (see [AudioDelayPreferenceListener.showWithBackground]). */
fun AlertDialog.showWithBackground(resource: Int) =
    AudioDelayPreferenceListener.showWithBackground(this, resource)
