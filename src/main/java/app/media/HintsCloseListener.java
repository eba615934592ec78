package app.media;

import android.view.View;

import com.callaza.horizon.Hints;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler that finishes the Hints screen it was built with.
 */
public final class HintsCloseListener implements View.OnClickListener {
    public final Hints hints;

    public HintsCloseListener(Hints hints) {
        this.hints = hints;
    }

    @Override
    public final void onClick(View view) {
        Hints hints = this.hints;
        int initialValue = Hints.INITIAL_VALUE;
        Intrinsics.checkNotNullParameter(hints, "this$0");
        hints.finish();
    }

}
