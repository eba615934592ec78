/*
 * Switches the home pager to a page whose index arrives as text, and skips the switch when the
 * pager is null.
 */
package app.home.listeners;

import androidx.viewpager2.widget.ViewPager2;

import com.callaza.horizon.ui.home.NewHomeActivity;

/**
 * Runnable to change the current page of the ViewPager2.
 */
public final class PagerSelectRunnable implements Runnable {
    public final NewHomeActivity activity;
    public final String pageIndex;

    public PagerSelectRunnable(NewHomeActivity activity, String pageIndex) {
        this.activity = activity;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void run() {
        ViewPager2 viewPager2 = this.activity.pager;
        if (viewPager2 != null) {
            // parseInt throws NumberFormatException for non-numeric text, and false jumps without
            // smooth scrolling, so "2" shows page 2 at once.
            viewPager2.setCurrentItem(Integer.parseInt(this.pageIndex), false);
        }
    }
}
