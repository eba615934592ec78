package app.ui.listeners

import android.content.DialogInterface
import android.content.SharedPreferences
import android.widget.CheckBox
import com.callaza.horizon.settingFragments.SettingsActivity

/**
 * "Close" of the hand-wave dialog (kind 0) and "Ok" of the exclude-folder notice (kind 1): a ticked
 * box keeps that dialog from showing again.
 */
class DoNotShowAgainListener(
        private val checkBox: CheckBox,
        private val prefs: SharedPreferences,
        val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Unticked, the dialog just closes. Kind 1 sets the exclude-folder key; any other kind
        // sets the wave-gesture key.
        if (checkBox.isChecked) {
            prefs.edit().putBoolean(if (kind == 1) "com.callaza.DO_NOT_SHOW_AGAIN_EXCLUDE_DIALOG_KEY" else SettingsActivity.DO_NOT_SHOW_WAVE_GESTURE_DIALOG_KEY, true).apply()
        }
        dialog.dismiss()
    }
}
