/*
 * Injection entry point that the activity component is cast to for ExcludeFolderActivity.
 */
package app.ui.helpers;

import com.callaza.horizon.ui.ExcludeFolderActivity;

public interface ExcludeFolderInjector {
    void inject(ExcludeFolderActivity excludeFolderActivity);
}
