/*
 * Shows that a QuickActionMenu anchored to a view reports a tapped row's position and its item's
 * id to actionListener, then dismisses its popup.
 */
package app.ui.menu

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuickActionMenuTest {
    @Test
    fun tapReportsPositionAndItemTypeThenCloses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val anchor = FrameLayout(activity)
        activity.setContentView(anchor)
        val got = ArrayList<Int>()
        val menu = QuickActionMenu(activity)
        // Items are added through both add and addItem, and they become positions 0 and 1.
        menu.add(QuickSelectItem(2, "Add To Queue", null))
        menu.addItem(QuickSelectItem(7, "Share", null))
        menu.actionListener = object : QuickActionMenu.OnActionItemClickListener {
            override fun onActionItemClick(menu: QuickActionMenu?, pos: Int, actionId: Int) {
                got += listOf(pos, actionId)
            }
        }
        menu.show(anchor)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // The popup's first child holds one row per item, in the order the items were added.
        val row = (popup.contentView as ViewGroup).getChildAt(0) as ViewGroup
        row.getChildAt(1).performClick()
        // The listener gets position 1 and the Share item's id 7, not its title.
        assertEquals(listOf(1, 7), got)
        // The popup is no longer showing once the tap has been handled.
        assertEquals(false, popup.isShowing)
    }
}
