package app.ui.menu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Popup row of action buttons shown at a view (a long-pressed row). Items show in the order they
 * are added; a tap dismisses the popup and reports the item's position and its type (action id).
 */
class QuickActionMenu(private val context: Context?) {

    /** Told of a tap: the menu, the item's position in the menu and the item's type. */
    interface OnActionItemClickListener {
        fun onActionItemClick(menu: QuickActionMenu?, pos: Int, actionId: Int)
    }

    private val items = ArrayList<QuickSelectItem>()
    private var popup: PopupWindow? = null

    var listener: OnActionItemClickListener? = null
    var actionListener: OnActionItemClickListener?
        get() = listener
        set(value) { listener = value }
    var itemListener: OnActionItemClickListener?
        get() = listener
        set(value) { listener = value }
    var onActionItemClickListener: OnActionItemClickListener?
        get() = listener
        set(value) { listener = value }

    /** Called with the tapped item and its position, besides [listener]. */
    var onItemClickListener: ((QuickSelectItem, Int) -> Unit)? = null

    fun add(item: QuickSelectItem) {
        items.add(item)
    }

    fun addItem(item: QuickSelectItem) = add(item)
    fun addActionItem(item: QuickSelectItem) = add(item)
    fun addQuickSelectItem(item: QuickSelectItem) = add(item)

    fun show(anchor: View) {
        val ctx = context ?: anchor.context
        val density = ctx.resources.displayMetrics.density
        val row = LinearLayout(ctx)
        row.orientation = LinearLayout.HORIZONTAL
        items.forEachIndexed { pos, item ->
            val button = LinearLayout(ctx)
            button.orientation = LinearLayout.VERTICAL
            button.gravity = Gravity.CENTER
            val pad = (8 * density).toInt()
            button.setPadding(pad, pad, pad, pad)
            val icon = ImageView(ctx)
            icon.setImageDrawable(item.icon)
            val size = (36 * density).toInt()
            button.addView(icon, LinearLayout.LayoutParams(size, size))
            val title = TextView(ctx)
            title.text = item.title
            title.setTextColor(Color.WHITE)
            title.textSize = 12f
            button.addView(title)
            button.setOnClickListener {
                dismiss()
                listener?.onActionItemClick(this, pos, item.type)
                onItemClickListener?.invoke(item, pos)
            }
            row.addView(button)
        }
        val scroll = HorizontalScrollView(ctx)
        scroll.addView(row)
        val window = PopupWindow(scroll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.setBackgroundDrawable(ColorDrawable(0xEE212121.toInt()))
        window.isOutsideTouchable = true
        popup = window
        window.showAsDropDown(anchor)
    }

    fun dismiss() {
        popup?.dismiss()
        popup = null
    }
}
