// Stand-in for the mini-equalizer library's EqualizerView (es.claucookie:miniequalizerlibrary, not
// served here): three bars that bounce while a song plays. Only the members the app uses:
// animateBars() starts the bars, musicBar1..3 are the bars, playingSet the running set, stopSet the
// set that shrinks them.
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
    public View musicBar1;
    public View musicBar2;
    public View musicBar3;
    public AnimatorSet playingSet;
    public AnimatorSet stopSet;

    public EqualizerView(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library's view, which reads its own foregroundColor and animDuration attributes,
     * this stub passes attrs only to LinearLayout, so the bars are always white and always animate
     * over 3000 ms.
     */
    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        musicBar1 = bar(context);
        musicBar2 = bar(context);
        musicBar3 = bar(context);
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
        for (View bar : new View[] {musicBar1, musicBar2, musicBar3}) {
            bar.setPivotY(h);
        }
    }

    /** Starts (or resumes) the bars' bouncing. */
    public void animateBars() {
        if (playingSet == null) {
            playingSet = new AnimatorSet();
            playingSet.playTogether(bounce(musicBar1, 0.2f, 0.8f, 0.4f, 1.0f, 0.3f),
                    bounce(musicBar2, 1.0f, 0.3f, 0.7f, 0.2f, 0.9f),
                    bounce(musicBar3, 0.5f, 1.0f, 0.2f, 0.6f, 0.4f));
            playingSet.setDuration(3000L);
            playingSet.start();
        } else if (playingSet.isPaused()) {
            playingSet.resume();
        } else if (!playingSet.isStarted()) {
            playingSet.start();
        }
    }

    private ObjectAnimator bounce(View bar, float... heights) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(bar, "scaleY", heights);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        return animator;
    }
}
