/*
 * Binds an AdOverlayController to the given activity through the inherited constructor, with no
 * extra members.
 */
package app.overlay;

import android.app.Activity;

public final class ActivityOverlayHost extends AdOverlayController {
	public ActivityOverlayHost(Activity activity) {
		super(activity);
	}
}
