/*
 * Closes the hints screen when the attached view is tapped, by finishing the Hints instance held
 * since construction.
 */
package app.media;

import android.view.View;

import com.callaza.horizon.Hints;

public final class HintsCloseListener implements View.OnClickListener {
    public final Hints hints;

    public HintsCloseListener(Hints hints) {
        this.hints = hints;
    }

    @Override
    public final void onClick(View view) {
        hints.finish();
    }
}
