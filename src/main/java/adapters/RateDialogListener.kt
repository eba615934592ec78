package adapters

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.callaza.horizon.ui.home.NewHomeActivity

/**
 * The rating dialog's answer. Answer 1 ("Sure") opens the app's store page, in the store app if
 * there is one, else in the browser; the dialog closes either way.
 */
class RateDialogListener(
    private val activity: NewHomeActivity,
    private val dialog: AlertDialog,
    private val answer: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (answer == 1) {
            val id = activity.packageName
            try {
                // market: needs an app that handles it; with none installed, startActivity throws
                // ActivityNotFoundException.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
            }
        }
        // This sits outside the if, so every answer closes the dialog.
        dialog.dismiss()
    }
}
