// Stand-in for the mini-equalizer library's EqualizerView (es.claucookie:miniequalizerlibrary, not
// served here): three bars that bounce while a song plays. Member names are the ones the app calls:
// a() starts the bars, r/s/t are the bars, u the running set, v the set that shrinks them.
package es.claucookie.miniequalizerlibrary;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class EqualizerView extends LinearLayout {
    public View r;
    public View s;
    public View t;
    public AnimatorSet u;
    public AnimatorSet v;

    public EqualizerView(Context context) {
        this(context, null);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        r = bar(context);
        s = bar(context);
        t = bar(context);
    }

    private View bar(Context context) {
        View bar = new View(context);
        bar.setBackgroundColor(Color.WHITE);
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        int gap = (int) getResources().getDisplayMetrics().density;
        params.setMargins(gap, 0, gap, 0);
        addView(bar, params);
        return bar;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (View bar : new View[] {r, s, t}) {
            bar.setPivotY(h);
        }
    }

    /** Starts (or resumes) the bars' bouncing. */
    public void a() {
        if (u == null) {
            u = new AnimatorSet();
            u.playTogether(bounce(r, 0.2f, 0.8f, 0.4f, 1.0f, 0.3f),
                    bounce(s, 1.0f, 0.3f, 0.7f, 0.2f, 0.9f),
                    bounce(t, 0.5f, 1.0f, 0.2f, 0.6f, 0.4f));
            u.setDuration(3000L);
            u.start();
        } else if (u.isPaused()) {
            u.resume();
        } else if (!u.isStarted()) {
            u.start();
        }
    }

    private ObjectAnimator bounce(View bar, float... heights) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(bar, "scaleY", heights);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        return animator;
    }
}
