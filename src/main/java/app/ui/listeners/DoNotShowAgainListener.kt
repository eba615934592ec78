package app.ui.listeners

import android.content.DialogInterface
import android.content.SharedPreferences
import android.widget.CheckBox
import com.callaza.horizon.settingFragments.SettingsActivity

/** "Close" of the hand-wave dialog (kind 0): a ticked box keeps the dialog from showing again. */
class DoNotShowAgainListener(
        private val checkBox: CheckBox,
        private val prefs: SharedPreferences,
        val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (checkBox.isChecked) {
            prefs.edit().putBoolean(SettingsActivity.DO_NOT_SHOW_WAVE_GESTURE_DIALOG_KEY, true).apply()
        }
        dialog.dismiss()
    }
}
