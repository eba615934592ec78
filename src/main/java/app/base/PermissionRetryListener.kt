package app.base

import android.content.DialogInterface
import androidx.core.app.ActivityCompat

/** The retry dialog's "Ok": asks again for the permissions the user just denied (request code 1). */
class PermissionRetryListener(
    private val activity: BaseActivity,
    private val permissions: Array<String?>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Null entries are dropped, since requestPermissions takes an array of non-null names.
        ActivityCompat.requestPermissions(activity, permissions.filterNotNull().toTypedArray(), 1)
    }
}
