/*
 * Stores the index of the tapped dialog item in a shared AtomicInteger, so code outside the click
 * handler can read the latest choice.
 */
package ads.core;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicInteger;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final AtomicInteger selectedIndex;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        selectedIndex.set(which);
    }

    public ChoiceClickListener(AtomicInteger atomicSelectedIndex) {
        this.selectedIndex = atomicSelectedIndex;
    }
}
