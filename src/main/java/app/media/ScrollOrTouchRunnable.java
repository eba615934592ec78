package app.media;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ScrollView;

import com.callaza.horizon.Hints;
import com.callaza.horizon.ui.allsongs.AllSongsFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Posted task whose target type depends on type: 0 expects a ScrollView, any other value an
 * AllSongsFragment. A mismatched target throws ClassCastException.
 */
public final class ScrollOrTouchRunnable implements Runnable {
    public final Object target;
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
                int initialValue = Hints.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(scrollView, "$scrollView");
                // 130 is View.FOCUS_DOWN, so this scrolls to the bottom of the content.
                scrollView.fullScroll(130);
                break;
            default:
                AllSongsFragment allSongsFragment = (AllSongsFragment) this.target;
                Intrinsics.checkNotNullParameter(allSongsFragment, "this$0");
                EditText editText = allSongsFragment.searchBox;
                Intrinsics.checkNotNull((Object) editText);
                // A synthetic down (action 0) then up (action 1) at 0,0 imitates a tap so the
                // search box takes focus as if touched.
                editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0, 0.0f, 0.0f, 0));
                EditText editText2 = allSongsFragment.searchBox;
                Intrinsics.checkNotNull((Object) editText2);
                editText2.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, 0.0f, 0.0f, 0));
                break;
        }
        return;
    }


}
