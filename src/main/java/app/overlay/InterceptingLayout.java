/*
 * Lays out overlay children and hands each touch event that passes down through it to a tracker
 * first. Setting blocked stops the tracking.
 */
package app.overlay;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout that passes touch events to a tracker without intercepting them.
 */
public final class InterceptingLayout extends RelativeLayout {

	public final app.util.TouchTracker touchDetector;
    public boolean blocked = false;

	public InterceptingLayout(Context context, String surface, String url, String error) {
		super(context);
        touchDetector = new app.util.TouchTracker(context);
        touchDetector.surface = surface;
		touchDetector.url = url;
		touchDetector.error = error;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!blocked) touchDetector.track(ev);
		// Returning false lets the event go on to child views, so tracking never takes the gesture
		// away from them.
		return false;
	}
}
