/*
 * Runs member injection for an ExcludeFolderActivity once its context becomes available. The
 * injected flag is set before inject is called, so repeated callbacks skip it. The cast fails if
 * the owner is not an ExcludeFolderActivity.
 */
package app.ui.helpers;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.callaza.horizon.ui.ExcludeFolderActivity;

public class ExcludeFolderInjectionListener implements OnContextAvailableListener {
    public final HiltExcludeFolderActivity owner;

    public ExcludeFolderInjectionListener(HiltExcludeFolderActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onContextAvailable(Context context) {
        HiltExcludeFolderActivity owner = this.owner;
        if (!owner.injected) {
            owner.injected = true;
            ((ExcludeFolderInjector) owner.generatedComponent()).inject((ExcludeFolderActivity) owner);
        }
    }
}
