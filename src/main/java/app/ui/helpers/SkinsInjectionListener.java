/*
 * Runs member injection for a SkinsActivity when its context becomes available. injected is set
 * first so later callbacks skip, and the cast fails for any owner that is not a SkinsActivity.
 */
package app.ui.helpers;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.callaza.horizon.ui.SkinsActivity;

public class SkinsInjectionListener implements OnContextAvailableListener {
    public final HiltSkinsActivity owner;

    public SkinsInjectionListener(HiltSkinsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onContextAvailable(Context context) {
        HiltSkinsActivity owner = this.owner;
        if (!owner.injected) {
            owner.injected = true;
            ((SkinsInjector) owner.generatedComponent()).inject((SkinsActivity) owner);
        }
    }
}
