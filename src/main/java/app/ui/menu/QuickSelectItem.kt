package app.ui.menu

import android.graphics.drawable.Drawable

/** One button of a [QuickActionMenu]: [type] is the action id handed to the listener. */
class QuickSelectItem(val type: Int, val title: String?, val icon: Drawable?)
