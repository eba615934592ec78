/*
 * The injection entry point that ActivityInjector casts the generated component to.
 */
package app.home.listeners;

import com.callaza.horizon.ui.home.NewHomeActivity;

public interface HomeActivityInjector {
    void inject(NewHomeActivity activity);
}
