/*
 * Runs one deferred UI action chosen by type: 0 scrolls a ScrollView to its bottom, and any other
 * value imitates a tap on the all songs screen's search box. Because target is typed Object, the
 * caller must pair each type value with the matching target, or the cast throws
 * ClassCastException.
 */
package app.media;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.callaza.horizon.ui.allsongs.AllSongsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollOrTouchRunnable implements Runnable {
    public final Object target;
    /**
     * 0 means target is a ScrollView; any other value means it is an AllSongsFragment.
     */
    public final int type;

    public ScrollOrTouchRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ScrollView scrollView = (ScrollView) this.target;
                // Scrolls to the bottom of the content.
                scrollView.fullScroll(View.FOCUS_DOWN);
                break;
            default:
                AllSongsFragment allSongsFragment = (AllSongsFragment) this.target;
                EditText searchBox = allSongsFragment.searchBox;
                // Throws NullPointerException when the search box is not set.
                Intrinsics.checkNotNull(searchBox);
                // A synthetic down then up at 0,0 imitates a tap so the search box takes focus as if
                // touched.
                searchBox.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0));
                // The up event completes the gesture begun by the down event, so the box sees a
                // full tap.
                searchBox.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0f, 0.0f, 0));
                break;
        }
    }
}
